package dev.lanralix.ui.ore.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontFamily
import dev.lanralix.ui.ore.internal.LanralixFont
import dev.lanralix.ui.resources.fontResource
import dev.lanralix.ui.theme.ColorValues

/** Entry point for Ore theme reads. Use `OreTheme.colors` and `OreTheme.typography` inside Ore components. */
public object OreTheme {
    /** Current Ore color tokens. Read inside components or [OreTheme] content. */
    public val colors: ColorValues
        @Composable
        get() = LocalOreColors.current

    /** Current Ore typography roles, backed by [LocalOreTypography]. Styles without a font family get the Lanralix font. */
    public val typography: OreTypography
        @Composable
        get() {
            val base = LocalOreTypography.current
            val font: FontFamily = fontResource("lanralix:font/lanralix.ttf", LanralixFont.family) ?: LanralixFont.family
            // Keyed on base and font, so the patched typography is rebuilt only when either
            // changes, and repeated reads in one composition return the same instance.
            return remember(base, font) {
                // A font family already set on a style wins; only styles whose family is null get
                // the Lanralix font.
                base.copy(
                    body = base.body.copy(fontFamily = base.body.fontFamily ?: font),
                    title = base.title.copy(fontFamily = base.title.fontFamily ?: font),
                    caption = base.caption.copy(fontFamily = base.caption.fontFamily ?: font),
                )
            }
        }
}
