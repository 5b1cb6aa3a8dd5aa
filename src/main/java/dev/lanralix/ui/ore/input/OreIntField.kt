/*
 * Checks its arguments, then passes OreNumberEditor a set of remembered lambdas: strict parsing,
 * clamping parsing, keystroke filtering, stepping and two limit checks. Each lambda is rebuilt
 * only when the inputs it reads change.
 */
package dev.lanralix.ui.ore.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

@Composable
@Suppress("FunctionName", "LongMethod", "CyclomaticComplexMethod", "LongParameterList")
public fun OreIntField(
    value: Int,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    range: IntRange = Int.MIN_VALUE..Int.MAX_VALUE,
    label: String? = null,
    enabled: Boolean = true,
    step: Int = 1,
    shiftStep: Int = 10,
    controlStep: Int = 100,
    decreaseLabel: String = "Decrease",
    increaseLabel: String = "Increase",
) {
    // Throws IllegalArgumentException when the range is empty, the value lies outside it, or any
    // step is not positive.
    require(
        !range.isEmpty() &&
            range.contains(value) &&
            step > 0 &&
            shiftStep > 0 &&
            controlStep > 0,
    )
    val decodeCurrent: (String) -> Int? = remember(range) {
        {
            // Gives null for non-numeric or out-of-range text, so "150" with range 0..100 gives
            // null.
            it.toIntOrNull()?.takeIf(range::contains)
        }
    }
    val decodeLong: (String) -> Int? = remember(range) {
        {
            // Parsing as Long lets oversized text clamp to the nearest bound, so "150" with range
            // 0..100 gives 100.
            it.toLongOrNull()?.coerceIn(
                range.first.toLong(),
                range.last.toLong(),
            )?.toInt()
        }
    }
    val isValidTyping: (String) -> Boolean = remember(range) {
        {
            // Eleven characters fits "-2147483648". A minus sign is accepted only first, and only
            // when the range allows negatives.
            it.length <= 11 && it.withIndex().all { (index, character) ->
                character in '0'..'9' ||
                    (index == 0 && character == '-' && range.first < 0)
            }
        }
    }
    // Long arithmetic keeps Int.MAX_VALUE plus 10 from overflowing, so the result clamps to
    // range.last.
    val advance: (Int, Int, Int) -> Int = remember(
        range,
        step,
        shiftStep,
        controlStep,
    ) {
        { current, direction, scale ->
            // Scale 1 uses the shift step, 2 the control step, anything else the plain step.
            val increment = when (scale) {
                1 -> shiftStep
                2 -> controlStep
                else -> step
            }
            (
                current.toLong() +
                    direction.toLong() * increment.toLong()
                ).coerceIn(
                range.first.toLong(),
                range.last.toLong(),
                ).toInt()
        }
    }
    // Stepping is possible only while the value is strictly inside the matching bound.
    val canDecrease: (Int) -> Boolean = remember(range) { { it > range.first } }
    val canIncrease: (Int) -> Boolean = remember(range) { { it < range.last } }

    OreNumberEditor(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label,
        enabled = enabled,
        allowedRange = range,
        decodeCurrent = decodeCurrent,
        decodeLong = decodeLong,
        isValidTyping = isValidTyping,
        advance = advance,
        canDecrease = canDecrease,
        canIncrease = canIncrease,
        keyboardType = KeyboardType.Number,
        decreaseContentDescription = decreaseLabel,
        increaseContentDescription = increaseLabel,
    )
}
