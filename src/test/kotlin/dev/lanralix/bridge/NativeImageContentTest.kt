/*
 * Checks that NativeImageContent, while it is composed, posts one request for its icon at its
 * pixel size into a mailbox keyed by the icon's id. An atlas fed those requests through recorded
 * and then prepare makes the node draw red at its centre. Removing the composable from the
 * composition withdraws the request.
 */
package dev.lanralix.bridge

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class NativeImageContentTest {
    @Test
    fun `asks for its content at its size and draws the region the atlas publishes`() = runComposeUiTest {
        val mailbox = NativeImageMailbox<Icon> { it.id }
        val atlas = NativeImageAtlas(4, 4, TestHost(mailbox))
        val icon = Icon(7)
        var shown by mutableStateOf(true)
        setContent {
            if (shown) {
                NativeImageContent(icon, "seven", mailbox, Modifier.size(20.dp)) {
                    NativeImageAtlas.Size(it.width, it.height)
                }
            }
        }
        // The request carries pixels, not dp, so the expected size is 20.dp rounded with the
        // test's density.
        val size = with(density) { 20.dp.roundToPx() }

        runOnIdle {
            assertEquals(listOf(NativeImageAtlas.Request(icon, NativeImageAtlas.Size(size, size))), mailbox.activeRequests())
            atlas.recorded(mailbox.activeRequests())
            // The atlas first takes the mailbox's current requests, then prepares; only after both
            // does the node have a published region to draw.
            atlas.prepare(0, 0, density.density)
        }
        val pixels = onNodeWithContentDescription("seven").captureToImage().toPixelMap()
        // The centre pixel, at size / 2 on both axes, is checked so that antialiased edges cannot
        // affect the result.
        assertEquals(Color.Red, pixels[size / 2, size / 2])

        // Hiding the composable must empty the mailbox, which shows that leaving the composition
        // releases the request.
        shown = false
        runOnIdle { assertEquals(emptyList<NativeImageAtlas.Request<Icon>>(), mailbox.activeRequests()) }
    }
}
