/*
 * Passes each newly created Compose test root to the bridge's rootDelays for installation;
 * disposal of a root does nothing.
 */
package dev.lanralix.bridge

import androidx.compose.ui.platform.PlatformContext
import androidx.compose.ui.platform.PlatformRootForTest

internal class ScenePlatformRootForTestListener(
    private val bridge: SceneBridge,
) : PlatformContext.RootForTestListener {
    override fun onRootForTestCreated(root: PlatformRootForTest) {
        bridge.rootDelays.install(root)
    }

    override fun onRootForTestDisposed(root: PlatformRootForTest) = Unit
}
