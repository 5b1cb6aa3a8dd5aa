/*
 * Checks that BuiltinResources adds a pack finder only for client resources and that this finder
 * yields exactly one hidden pack. With that pack and a temporary path pack loaded into the
 * resource manager, painterResource and fontResource inside a UiSession resolve ids. A missing
 * image gives a 16 by 16 painter and a missing font gives null.
 */
package dev.lanralix.forge.resources

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.font.FontFamily
import dev.lanralix.host.UiSession
import dev.lanralix.platform.Viewport
import dev.lanralix.ui.resources.LocalResources
import java.nio.file.Files
import java.nio.file.Path
import java.util.Optional
import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component
import net.minecraft.server.packs.PackLocationInfo
import net.minecraft.server.packs.PackType
import net.minecraft.server.packs.PathPackResources
import net.minecraft.server.packs.repository.Pack
import net.minecraft.server.packs.repository.PackSource
import net.neoforged.neoforge.event.AddPackFindersEvent
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Surface
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class BuiltinResourcesTest {
    @TempDir
    lateinit var game: Path

    @Test
    fun `the built-in pack is one hidden client pack, and resources load from it by id`() {
        val minecraft = Minecraft(game.toFile())
        // Registering for server data must add no source.
        val server = AddPackFindersEvent(PackType.SERVER_DATA).also(BuiltinResources::register)
        assertTrue(server.sources().isEmpty())
        val client = AddPackFindersEvent(PackType.CLIENT_RESOURCES).also(BuiltinResources::register)
        val packs = mutableListOf<Pack>()
        client.sources().forEach { it.loadPacks(packs::add) }
        // Each single() asserts that there is exactly one pack and exactly one resource set opened
        // from it.
        val builtin = packs.single().open().toList().single()
        assertTrue(builtin.isHidden)

        // Another pack with an image, as a mod's or the player's would be.
        val images = game.resolve("images")
        Files.createDirectories(images.resolve("assets/test/textures"))
        // A 4 by 2 raster encoded as PNG gives the non-square intrinsic size that is checked
        // later.
        Surface.makeRasterN32Premul(4, 2).use {
            Files.write(images.resolve("assets/test/textures/dot.png"), it.makeImageSnapshot().encodeToData(EncodedImageFormat.PNG)!!.bytes)
        }
        val location = PackLocationInfo("test", Component.literal("Test"), PackSource.DEFAULT, Optional.empty())
        // Both packs are loaded together, the built-in one first, so ids from either namespace
        // resolve.
        minecraft.resourceManager.reload(listOf(builtin, PathPackResources(location, images)))

        var image: Size? = null
        var missing: Size? = null
        var font: FontFamily? = null
        // absent starts non-null, so assertNull proves that fontResource returned null rather than
        // never running.
        var absent: FontFamily? = FontFamily.Default
        UiSession(Viewport(32, 32)) {
            // painterResource and fontResource read the resources provided here.
            CompositionLocalProvider(LocalResources provides MinecraftResources.resources) {
                image = painterResource("test:textures/dot.png").intrinsicSize
                missing = painterResource("test:textures/none.png").intrinsicSize
                font = fontResource("lanralix:font/lanralix.ttf", null)
                absent = fontResource("lanralix:font/none.ttf", null)
            }
        }.use { it.frame()?.close() }
        assertEquals(Size(4f, 2f), image)
        // The checkerboard of a failed load.
        assertEquals(Size(16f, 16f), missing)
        assertNotNull(font)
        assertNull(absent)
    }
}
