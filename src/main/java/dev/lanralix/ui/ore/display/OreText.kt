package dev.lanralix.ui.ore.display

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

import dev.lanralix.ui.ore.theme.LocalOreContentColor
import dev.lanralix.ui.ore.theme.OreTheme

/** Styled text, defaulting to the theme's body style and content color. */
@Composable
public fun OreText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = LocalOreContentColor.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    style: TextStyle? = OreTheme.typography.body,
) {
    // Later merges win: the theme body style, then `style`, then the explicit parameters.
    // Unspecified fields (null weight, unspecified size) leave earlier values in place. A null
    // `style` adds nothing, and a null `textAlign` keeps whatever alignment `style` set. Because
    // color defaults to the local content color, the style's color applies only when
    // Color.Unspecified is passed.
    BasicText(
        text = text,
        modifier = modifier,
        style = OreTheme.typography.body
            .merge(style)
            .merge(
                TextStyle(
                    color = color,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                    textAlign = textAlign ?: TextAlign.Unspecified,
                ),
            ),
        overflow = overflow,
        maxLines = maxLines,
    )
}
