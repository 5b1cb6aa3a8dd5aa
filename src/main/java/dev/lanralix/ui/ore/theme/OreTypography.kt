/*
 * Holds three immutable text styles; title and caption copy body, so they keep its disabled
 * ligature settings and change only font size and line height.
 */
package dev.lanralix.ui.ore.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

@Immutable
public data class OreTypography(
    val body: TextStyle =
        TextStyle(
            fontSize = 8.sp,
            fontFeatureSettings = "liga=0,calt=0",
            lineHeight = 11.sp,
        ),
    val title: TextStyle =
        body.copy(
            fontSize = 10.sp,
            lineHeight = 13.sp,
        ),
    val caption: TextStyle =
        body.copy(
            fontSize = 6.sp,
            lineHeight = 9.sp,
        ),
)
