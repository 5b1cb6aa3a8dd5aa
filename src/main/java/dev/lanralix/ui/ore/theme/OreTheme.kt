package dev.lanralix.ui.ore.theme

import androidx.compose.foundation.LocalContextMenuRepresentation
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import dev.lanralix.ui.ore.internal.LanralixFont
import dev.lanralix.ui.ore.overlay.OreTextContextMenu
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
            val font: FontFamily = fontResource(LanralixFont.RESOURCE_PATH, LanralixFont.family) ?: LanralixFont.family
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

/** Ore color tokens provided by [OreTheme]. */
internal val LocalOreColors: ProvidableCompositionLocal<ColorValues> = staticCompositionLocalOf { OreColors.defaults }

/** Ore typography roles provided by [OreTheme]. */
internal val LocalOreTypography: ProvidableCompositionLocal<OreTypography> = staticCompositionLocalOf { OreTypography() }

/** Resolves the active text content color for the mounted Ore theme boundary. */
public val LocalOreContentColor: ProvidableCompositionLocal<Color> =
    compositionLocalOf { OreColors.defaults.get(OreColors.text) }

/**
 * Root Ore component provider. Every Ore component reads tokens from this scope;
 * by default the values of an enclosing Ore theme are kept, or the stock values
 * if there is none.
 */
@Composable
public fun OreTheme(
    colors: ColorValues = OreTheme.colors,
    typography: OreTypography = LocalOreTypography.current,
    content: @Composable () -> Unit,
) {
    // Fails fast with IllegalArgumentException for any other schema, because every token read
    // below uses OreColors keys.
    require(colors.schema == OreColors) { "OreTheme needs Ore colors, not ${colors.schema}" }
    // Recreated only when a different colors instance is passed, not on every recomposition.
    val selection =
        remember(colors) {
            TextSelectionColors(
                handleColor = colors.get(OreColors.primary),
                backgroundColor = colors.get(OreColors.selection),
            )
        }
    // Content color is reset from this theme's own Text token, so a nested OreTheme overrides any
    // outer value; foundation text inside content picks up the Ore selection colors and context
    // menu.
    CompositionLocalProvider(
        LocalOreColors provides colors,
        LocalOreTypography provides typography,
        LocalOreContentColor provides colors.get(OreColors.text),
        LocalTextSelectionColors provides selection,
        LocalContextMenuRepresentation provides OreTextContextMenu,
        content = content,
    )
}

/**
 * Content that shows [OrePreview].
 */
internal val themePreviewContent: @Composable () -> Unit = {
    OrePreview()
}
