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

@Composable
fun OreText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = LocalOreContentColor.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    style: TextStyle = OreTheme.typography.body,
) {
    // Explicit arguments override style. An unspecified size, a null weight and a null align
    // (mapped to Unspecified) keep the style's own values. Because color defaults to the local
    // content color, the style's color applies only when Color.Unspecified is passed.
    BasicText(
        text = text,
        modifier = modifier,
        style = style.merge(
            TextStyle(
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                textAlign = textAlign ?: TextAlign.Unspecified,
            )
        ),
        overflow = overflow,
        maxLines = maxLines,
    )
}
