/*
 * Supplies the Compose scene's PlatformContext by forwarding window info, lifecycle owners, text
 * input and test-root callbacks from a SceneBridge. The window is always reported as transparent.
 */
package dev.lanralix.bridge

import androidx.compose.ui.platform.DefaultArchitectureComponentsOwner
import androidx.compose.ui.platform.PlatformContext
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.input.PlatformTextInputService
import kotlinx.coroutines.awaitCancellation

internal class ScenePlatformContext(
    private val bridge: SceneBridge,
) : PlatformContext.Empty() {
    /**
     * These values are read from the bridge once, when the context is constructed.
     */
    override val windowInfo: WindowInfo = bridge.info
    override val isWindowTransparent: Boolean = true
    override val architectureComponentsOwner: DefaultArchitectureComponentsOwner = bridge.owners
    override val textInputService: PlatformTextInputService = bridge.textInput
    override val rootForTestListener = ScenePlatformRootForTestListener(bridge)

    /**
     * Starts the request on the bridge, then suspends until the coroutine is cancelled, which is
     * why it returns Nothing; the finally block ends the same request on cancellation.
     */
    override suspend fun startInputMethod(request: PlatformTextInputMethodRequest): Nothing {
        bridge.textInput.startRequest(request)
        try {
            awaitCancellation()
        } finally {
            bridge.textInput.endRequest(request)
        }
    }
}
