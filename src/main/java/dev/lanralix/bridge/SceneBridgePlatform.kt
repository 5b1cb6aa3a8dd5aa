package dev.lanralix.bridge

import androidx.compose.ui.platform.DefaultArchitectureComponentsOwner
import androidx.compose.ui.platform.PlatformContext
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.input.PlatformTextInputService
import kotlinx.coroutines.awaitCancellation

/**
 * Compose's platform side of the bridge. Window info, architecture owners and text input all come from
 * the bridge; text input requests are routed through the bridge's text input service.
 */
internal class SceneBridgePlatform(
    private val bridge: SceneBridge,
) : PlatformContext.Empty() {
    override val windowInfo: WindowInfo = bridge.info
    override val isWindowTransparent: Boolean = true
    override val architectureComponentsOwner: DefaultArchitectureComponentsOwner = bridge.owners
    override val textInputService: PlatformTextInputService = bridge.textInput

    /**
     * Never returns normally. The request stays active until the caller's coroutine is cancelled.
     */
    override suspend fun startInputMethod(request: PlatformTextInputMethodRequest): Nothing {
        bridge.textInput.startRequest(request)
        try {
            awaitCancellation()
        } catch (e: Throwable) {
            // Cancellation arrives as an exception, so ending the request here pairs every
            // startRequest with exactly one endRequest before the exception is rethrown.
            bridge.textInput.endRequest(request)
            throw e
        }
    }
}
