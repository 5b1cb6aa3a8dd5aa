/*
 * Keeps a number field's text apart from its value. The text is local state: valid typing updates
 * it and reports any value it decodes to. Commits and steps rewrite the text from the value they
 * report. A value changed by the caller replaces the text only when the text no longer decodes to
 * it. Arrow keys and the two stepper buttons all go through step.
 */
package dev.lanralix.ui.ore.input

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.ore.button.OreButton
import dev.lanralix.ui.ore.button.OreButtonStyle
import dev.lanralix.ui.ore.display.OreGlyph
import dev.lanralix.ui.ore.display.OreIcon
import dev.lanralix.ui.ore.display.OreText

/**
 * A number field with steppers, shared by the typed fields such as [OreIntField].
 *
 * Typing keeps only text that [isValidTyping] accepts, and reports it at once when [decodeCurrent]
 * gives a value. Enter or leaving the field commits the text through [decodeLong], which clamps it
 * to the range, and rewrites it as the value. Up/Down and the steppers call [advance]; Shift steps
 * by its scale 1, Ctrl by its scale 2.
 */
@Composable
internal fun <T : Comparable<T>> OreNumberEditor(
    value: T,
    onValueChange: (T) -> Unit,
    modifier: Modifier,
    label: String?,
    enabled: Boolean,
    allowedRange: ClosedRange<T>,
    decodeCurrent: (String) -> T?,
    decodeLong: (String) -> T?,
    isValidTyping: (String) -> Boolean,
    advance: (T, Int, Int) -> T,
    canDecrease: (T) -> Boolean,
    canIncrease: (T) -> Boolean,
    keyboardType: KeyboardType,
    decreaseContentDescription: String?,
    increaseContentDescription: String?,
) {
    // Seeded once from value; later values reach the text through the effect below.
    var text by remember { mutableStateOf(value.toString()) }
    // A new value from outside replaces the text, unless the text already reads as it.
    LaunchedEffect(value) {
        // If decodeCurrent reads "05" as 5 and 5 comes back as value, the text stays "05" and does
        // not jump to "5".
        if (decodeCurrent(text) != value) text = value.toString()
    }
    fun change(next: T) {
        // Reports only real changes, so rewriting the text to the same value calls nothing.
        if (next != value) onValueChange(next)
    }
    fun commit() {
        // Text that decodeLong refuses falls back to the current value, so leaving the field shows
        // that number again.
        val committed = decodeLong(text) ?: value
        change(committed)
        text = committed.toString()
    }
    fun step(direction: Int, scale: Int) {
        // Steps from the reported value, not from the text, then replaces the text with the
        // result.
        val next = advance(value, direction, scale)
        change(next)
        text = next.toString()
    }
    // Wide enough for the longest number in the range.
    val digits = maxOf(allowedRange.start.toString().length, allowedRange.endInclusive.toString().length)
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
        if (label != null) OreText(label)
        OreTextField(
            value = text,
            onValueChange = { raw ->
                if (isValidTyping(raw)) {
                    text = raw
                    decodeCurrent(raw)?.let(::change)
                }
            },
            modifier = Modifier
                .width((digits * 5 + 10).dp)
                .onFocusChanged { if (!it.hasFocus) commit() }
                .onPreviewKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // Ctrl outranks Shift: Ctrl+Shift+Up steps at scale 2, and an arrow alone
                    // steps at scale 0.
                    val scale = if (event.isCtrlPressed) 2 else if (event.isShiftPressed) 1 else 0
                    when (event.key) {
                        // Up and Down are consumed even at a bound, where they change nothing.
                        Key.DirectionUp -> if (canIncrease(value)) step(1, scale)
                        Key.DirectionDown -> if (canDecrease(value)) step(-1, scale)
                        Key.Enter, Key.NumPadEnter -> commit()
                        else -> return@onPreviewKeyEvent false
                    }
                    true
                },
            enabled = enabled,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        )
        // Each stepper is disabled at its bound or when the editor is, and always steps at scale
        // 0.
        OreNumberStepper(OreGlyph.Minus, decreaseContentDescription, enabled && canDecrease(value)) { step(-1, 0) }
        OreNumberStepper(OreGlyph.Plus, increaseContentDescription, enabled && canIncrease(value)) { step(1, 0) }
    }
}

/** A small stepper button, announced as [description]. */
@Composable
private fun OreNumberStepper(glyph: OreGlyph, description: String?, enabled: Boolean, onClick: () -> Unit) {
    // A 16dp Secondary button with 3dp padding; its semantics description is set only when one is
    // given.
    OreButton(
        onClick = onClick,
        modifier = Modifier.size(16.dp).semantics { if (description != null) contentDescription = description },
        enabled = enabled,
        style = OreButtonStyle.Secondary,
        contentPadding = PaddingValues(3.dp),
    ) { OreIcon(glyph) }
}
