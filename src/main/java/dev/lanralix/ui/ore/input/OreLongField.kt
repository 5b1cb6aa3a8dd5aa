/*
 * Builds a Long editor by handing OreNumberEditor closures for exact parsing, clamping parsing,
 * keystroke filtering, stepping, and enabling the decrease and increase controls. Each closure is
 * remembered against the inputs it reads, so it is rebuilt only when those change.
 */
package dev.lanralix.ui.ore.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import java.math.BigInteger

/** Numeric field for [Long] values with optional bounds and steppers. */
@Composable
fun OreLongField(
    value: Long,
    onValueChange: (Long) -> Unit,
    modifier: Modifier = Modifier,
    range: LongRange = Long.MIN_VALUE..Long.MAX_VALUE,
    label: String? = null,
    enabled: Boolean = true,
    step: Long = 1L,
    shiftStep: Long = 10L,
    controlStep: Long = 100L,
    decreaseLabel: String? = "Decrease",
    increaseLabel: String? = "Increase"
) {
    // Throws IllegalArgumentException for an empty range, an out-of-range value or a non-positive
    // step, so callers must clamp before passing value.
    require(!range.isEmpty() && range.contains(value) && step > 0L && shiftStep > 0L && controlStep > 0L)
    // The first parser rejects out-of-range text, while the second clamps any integer, even one
    // beyond Long, into range: "999999999999999999999" with range 0..100 gives 100.
    OreNumberEditor(
        value, onValueChange, modifier, label, enabled, range,
        remember(range) { { raw: String -> raw.toLongOrNull()?.takeIf(range::contains) } },
        remember(range) { { raw: String -> raw.toBigIntegerOrNull()?.coerceIn(BigInteger.valueOf(range.first), BigInteger.valueOf(range.last))?.toLong() } },
        // Accepts at most 20 characters: digits, plus a leading minus sign when the range allows negatives.
        remember(range) {
            { raw: String ->
                raw.length <= 20 && raw.withIndex().all { (index, char) ->
                    char in '0'..'9' || (index == 0 && char == '-' && range.first < 0L)
                }
            }
        },
        remember(controlStep, shiftStep, step, range) {
            { current: Long, direction: Int, multiplier: Int ->
                val magnitude = when (multiplier) { 1 -> shiftStep; 2 -> controlStep; else -> step }
                // Multiplier 1 selects shiftStep, 2 controlStep, anything else step; any
                // non-positive direction decrements.
                val next = if (direction > 0) {
                    // Comparing before adding saturates instead of overflowing: Long.MAX_VALUE - 5
                    // plus 10 yields Long.MAX_VALUE.
                    if (current > Long.MAX_VALUE - magnitude) Long.MAX_VALUE else current + magnitude
                } else {
                    // Because magnitude is positive, Long.MIN_VALUE + magnitude cannot overflow.
                    if (current < Long.MIN_VALUE + magnitude) Long.MIN_VALUE else current - magnitude
                }
                // Range 0..100, current 95, step 10 gives 105, clamped to 100.
                next.coerceIn(range)
            }
        },
        remember(range) { { current: Long -> current > range.first } },
        remember(range) { { current: Long -> current < range.last } },
        KeyboardType.Number,
        decreaseLabel,
        increaseLabel
    )
}
