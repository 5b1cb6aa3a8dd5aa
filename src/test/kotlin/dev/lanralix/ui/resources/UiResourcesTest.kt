/*
 * Tests UiResources, which loads images and fonts through a ResourceSource and is provided to
 * compositions through LocalResources. painterResource and fontResource read from it. Failed loads
 * report to onError and fall back to a checkerboard image or a given font family. Loads are cached
 * while a composition uses them, redone on reload() and dropped when no longer used. OreTheme
 * takes its font from the resources when present, else from the bundled LanralixFont.
 */
package dev.lanralix.ui.resources

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import dev.lanralix.platform.ResourceSource
import dev.lanralix.ui.ore.internal.LanralixFont
import dev.lanralix.ui.ore.theme.OreTheme
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Surface
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class UiResourcesTest {
    @Test
    fun failedLoadsShowTheCheckerboardAndTheFallbackFont() = runComposeUiTest {
        val failed = mutableListOf<String>()
        // A source that returns null for every path makes every load fail. UiResources is built on
        // the UI thread.
        val resources = runOnUiThread { UiResources(ResourceSource { null }, onError = { path, _ -> failed += path }) }
        var font: FontFamily? = null
        setContent {
            CompositionLocalProvider(LocalResources provides resources) {
                Image(painterResource("gone.png"), null, Modifier.size(16.dp).testTag("image"))
                font = fontResource("gone.ttf", FontFamily.Serif)
            }
        }
        val pixels = onNodeWithTag("image").captureToImage().toPixelMap()
        // The scale converts dp to captured pixels, so the checks hold at any density.
        val scale = pixels.width / 16
        // The checkerboard has 8 dp squares: magenta at 0,0, black one square to the right, and
        // magenta again diagonally.
        assertEquals(listOf(Color.Magenta, Color.Black, Color.Magenta), listOf(pixels[0, 0], pixels[8 * scale, 0], pixels[8 * scale, 8 * scale]))
        assertEquals(FontFamily.Serif, font)
        assertEquals(listOf("gone.png", "gone.ttf"), failed)
    }

    @Test
    fun loadsOncePerCompositionUntilReloadedOrForgotten() = runComposeUiTest {
        // A real 2×2 PNG, so the image decodes and the cache, not a failure, is what gets tested.
        val png = Surface.makeRasterN32Premul(2, 2).makeImageSnapshot().encodeToData(EncodedImageFormat.PNG)!!.bytes
        val reads = mutableListOf<String>()
        val resources = runOnUiThread { UiResources(ResourceSource { path -> reads += path; png }) }
        var shown by mutableStateOf(true)
        setContent {
            CompositionLocalProvider(LocalResources provides resources) {
                if (shown) Column {
                    Image(painterResource("a.png"), null)
                    Image(painterResource("a.png"), null)
                }
            }
        }
        // Two painters for the same path share one read.
        assertEquals(listOf("a.png"), reads)
        runOnIdle { resources.reload() }
        waitForIdle()
        // reload() reads the file again but still keeps a single cache entry.
        assertEquals(listOf(1, 2), listOf(resources.cachedResources, reads.size))
        shown = false
        waitForIdle()
        // Once no composition uses the image, its entry is dropped.
        assertEquals(0, resources.cachedResources)
    }

    @Test
    fun oreTypographyUsesTheHostsFontElseTheBundledOne() = runComposeUiTest {
        // The source answers only the bundled font's path, with the bundled font's bytes.
        val resources = runOnUiThread { UiResources(ResourceSource { path -> LanralixFont.open().readBytes().takeIf { path == "lanralix:font/lanralix.ttf" } }) }
        val families = mutableListOf<FontFamily?>()
        setContent {
            OreTheme { families += OreTheme.typography.body.fontFamily }
            CompositionLocalProvider(LocalResources provides resources) {
                OreTheme { families += OreTheme.typography.caption.fontFamily }
            }
        }
        // Without LocalResources, the bundled family is used. With it, the font is loaded through
        // the resources as a family distinct from both the bundled one and the default.
        assertEquals(LanralixFont.family, families[0])
        assertNotEquals(LanralixFont.family, families[1])
        assertNotEquals(FontFamily.Default, families[1])
    }
}
