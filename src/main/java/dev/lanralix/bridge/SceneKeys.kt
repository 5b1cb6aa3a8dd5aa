/*
 * Maps each host UiKey to its Compose Key through one expression-bodied when with no else branch,
 * so the when must name every UiKey constant to compile. Most constants keep their name; the rest
 * take the names Compose uses for the same key.
 */
package dev.lanralix.bridge

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.key.Key

import dev.lanralix.platform.UiKey
import dev.lanralix.platform.UiKey.*

/**
 * Canonical [UiKey] -> Compose [Key].
 */
@OptIn(ExperimentalComposeUiApi::class)
fun UiKey.composeKey(): Key =
    when (this) {
        // Letter keys map one to one by name.
        A -> Key.A
        B -> Key.B
        C -> Key.C
        D -> Key.D
        E -> Key.E
        F -> Key.F
        G -> Key.G
        H -> Key.H
        I -> Key.I
        J -> Key.J
        K -> Key.K
        L -> Key.L
        M -> Key.M
        N -> Key.N
        O -> Key.O
        P -> Key.P
        Q -> Key.Q
        R -> Key.R
        S -> Key.S
        T -> Key.T
        U -> Key.U
        V -> Key.V
        W -> Key.W
        X -> Key.X
        Y -> Key.Y
        Z -> Key.Z
        // Main-row digits take Compose's spelled-out names, for example DIGIT_0 becomes Key.Zero
        // and DIGIT_9 becomes Key.Nine.
        DIGIT_0 -> Key.Zero
        DIGIT_1 -> Key.One
        DIGIT_2 -> Key.Two
        DIGIT_3 -> Key.Three
        DIGIT_4 -> Key.Four
        DIGIT_5 -> Key.Five
        DIGIT_6 -> Key.Six
        DIGIT_7 -> Key.Seven
        DIGIT_8 -> Key.Eight
        DIGIT_9 -> Key.Nine
        MINUS -> Key.Minus
        EQUALS -> Key.Equals
        LEFT_BRACKET -> Key.LeftBracket
        RIGHT_BRACKET -> Key.RightBracket
        BACKSLASH -> Key.Backslash
        SEMICOLON -> Key.Semicolon
        APOSTROPHE -> Key.Apostrophe
        GRAVE -> Key.Grave
        COMMA -> Key.Comma
        PERIOD -> Key.Period
        SLASH -> Key.Slash
        F1 -> Key.F1
        F2 -> Key.F2
        F3 -> Key.F3
        F4 -> Key.F4
        F5 -> Key.F5
        F6 -> Key.F6
        F7 -> Key.F7
        F8 -> Key.F8
        F9 -> Key.F9
        F10 -> Key.F10
        F11 -> Key.F11
        F12 -> Key.F12
        ENTER -> Key.Enter
        ESCAPE -> Key.Escape
        TAB -> Key.Tab
        // SPACE, the arrows, Home and End switch to Compose's names: Spacebar, DirectionLeft and
        // the other Direction keys, MoveHome and MoveEnd.
        SPACE -> Key.Spacebar
        BACKSPACE -> Key.Backspace
        DELETE -> Key.Delete
        INSERT -> Key.Insert
        LEFT -> Key.DirectionLeft
        RIGHT -> Key.DirectionRight
        UP -> Key.DirectionUp
        DOWN -> Key.DirectionDown
        HOME -> Key.MoveHome
        END -> Key.MoveEnd
        PAGE_UP -> Key.PageUp
        PAGE_DOWN -> Key.PageDown
        // Numpad keys stay separate from the main-row digits and symbols, so NUMPAD_0 yields
        // NumPad0, not Zero, and NUMPAD_ENTER yields NumPadEnter, not Enter.
        NUMPAD_0 -> Key.NumPad0
        NUMPAD_1 -> Key.NumPad1
        NUMPAD_2 -> Key.NumPad2
        NUMPAD_3 -> Key.NumPad3
        NUMPAD_4 -> Key.NumPad4
        NUMPAD_5 -> Key.NumPad5
        NUMPAD_6 -> Key.NumPad6
        NUMPAD_7 -> Key.NumPad7
        NUMPAD_8 -> Key.NumPad8
        NUMPAD_9 -> Key.NumPad9
        NUMPAD_DECIMAL -> Key.NumPadDot
        NUMPAD_DIVIDE -> Key.NumPadDivide
        NUMPAD_MULTIPLY -> Key.NumPadMultiply
        NUMPAD_SUBTRACT -> Key.NumPadSubtract
        NUMPAD_ADD -> Key.NumPadAdd
        NUMPAD_ENTER -> Key.NumPadEnter
        NUMPAD_EQUALS -> Key.NumPadEquals
        // Modifiers keep their side, so SHIFT_LEFT and SHIFT_RIGHT give two different Keys rather
        // than one shared Shift key.
        SHIFT_LEFT -> Key.ShiftLeft
        SHIFT_RIGHT -> Key.ShiftRight
        CTRL_LEFT -> Key.CtrlLeft
        CTRL_RIGHT -> Key.CtrlRight
        ALT_LEFT -> Key.AltLeft
        ALT_RIGHT -> Key.AltRight
        META_LEFT -> Key.MetaLeft
        META_RIGHT -> Key.MetaRight
        CAPS_LOCK -> Key.CapsLock
        NUM_LOCK -> Key.NumLock
        SCROLL_LOCK -> Key.ScrollLock
        PRINT_SCREEN -> Key.PrintScreen
        // PAUSE is the one key whose Compose name is Break.
        PAUSE -> Key.Break
        MENU -> Key.Menu
        // UNKNOWN maps to Key.Unknown, so this function returns a Key for every UiKey, the unknown
        // one included.
        UNKNOWN -> Key.Unknown
    }
