/*
 * Tracks which text field receives edit commands, and where that field lies. The field may come
 * from a method request or from the older startInput and stopInput calls, and whichever path
 * started input last owns the edit callback. area prefers the request's own focused-rect callback
 * and falls back to the rect from notifyFocusedRect. Both read null once no field takes input.
 */
package dev.lanralix.bridge

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The text input of a scene: the focused field's edit callback, whether it came through a
 * [PlatformTextInputMethodRequest] or the older service calls, and where the field is.
 */
internal class SceneTextInput : PlatformTextInputService {
    private var request: PlatformTextInputMethodRequest? = null
    private var onEdit: ((List<EditCommand>) -> Unit)? = null
    private var focusedRect: Rect? = null

    /** Whether a text field takes input now. */
    val active: Boolean get() = onEdit != null

    /** The focused field's area in root pixels, while one takes input. */
    val area: Rect?
        get() = if (onEdit == null) null else request?.focusedRectInRoot?.invoke() ?: focusedRect

    fun startRequest(request: PlatformTextInputMethodRequest) {
        this.request = request
        onEdit = request.onEditCommand
    }

    fun endRequest(request: PlatformTextInputMethodRequest) {
        // A newer request may already have replaced this one; only its own end clears it.
        if (this.request !== request) return
        this.request = null
        onEdit = null
    }

    /** Hands [commands] to the focused field; false when none takes input. */
    fun edit(commands: List<EditCommand>): Boolean {
        // The callback is read once, so the one that was checked is the one called.
        val edit = onEdit ?: return false
        edit(commands)
        return true
    }

    override fun startInput(
        value: TextFieldValue,
        imeOptions: ImeOptions,
        onEditCommand: (List<EditCommand>) -> Unit,
        onImeActionPerformed: (ImeAction) -> Unit,
    ) {
        // Clearing the request makes area fall back to notifyFocusedRect's rect, and a later
        // endRequest of the old request then does nothing.
        request = null
        onEdit = onEditCommand
    }

    override fun stopInput() {
        request = null
        onEdit = null
        // Dropping the stored rect keeps a stale rect from surfacing for the next field started
        // through startInput.
        focusedRect = null
    }

    override fun showSoftwareKeyboard() = Unit

    override fun hideSoftwareKeyboard() = Unit

    override fun updateState(oldValue: TextFieldValue?, newValue: TextFieldValue) = Unit

    override fun notifyFocusedRect(rect: Rect) {
        focusedRect = rect
    }
}
