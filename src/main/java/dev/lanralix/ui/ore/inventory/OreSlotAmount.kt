package dev.lanralix.ui.ore.inventory

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme

// Negative letter spacing that pulls decimal points closer to the digits around them.
private val OreSlotAmountNarrowDigitSpacing = SpanStyle(letterSpacing = (-0.22222222f).em)

// Stack-amount text anchored to the end of its cell, sized relative to the cell,
// with a drop shadow. No panel of its own.
@Composable
public fun OreSlotAmount(text: String, modifier: Modifier = Modifier, contentSize: Dp = 16.dp) {
    val colors = OreTheme.colors
    // One sprite pixel: the cell is 24 sprite pixels wide.
    val pixel = contentSize / 24
    val density = LocalDensity.current
    // The shadow sits one sprite pixel right and down.
    val shadowOffset = with(density) { pixel.toPx() }
    // The font is 9 sprite pixels. At the default 16.dp, a pixel is about 0.67dp, so the font is
    // about 6sp and the line height below is 12 sprite pixels.
    val fontSize = with(density) { (pixel * 9).toSp() }

    // Unbounded width lets text wider than the cell spill past its start edge rather than being
    // clipped, while staying anchored to the end.
    Box(
        modifier = modifier
            .wrapContentWidth(align = Alignment.End, unbounded = true)
            .padding(end = pixel, bottom = pixel),
        contentAlignment = Alignment.TopStart,
    ) {
        // Rebuilt only when the text changes.
        val formattedText = remember(text) { text.narrowDecimalPoints() }

        BasicText(
            text = formattedText,
            style = OreTheme.typography.body.copy(
                color = colors[OreColors.slotAmount],
                fontSize = fontSize,
                shadow = Shadow(
                    color = colors[OreColors.slotAmountShadow],
                    offset = Offset(shadowOffset, shadowOffset),
                ),
                lineHeight = fontSize * 1.3333334f
            ),
            softWrap = false,
            maxLines = 1,
        )
    }
}

// Styles each decimal point, and the character just before it, with the narrow spacing.
private fun String.narrowDecimalPoints(): AnnotatedString {
    return buildAnnotatedString {
        this@narrowDecimalPoints.forEachIndexed { idx, char ->
            if (char == '.' || this@narrowDecimalPoints.getOrNull(idx + 1) == '.') {
                withStyle(OreSlotAmountNarrowDigitSpacing) {
                    append(char)
                }

                // Skips the plain append below, so a styled character is never added twice.
                return@forEachIndexed
            }

            append(char)
        }
    }
}
