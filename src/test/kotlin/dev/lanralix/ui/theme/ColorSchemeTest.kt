/*
 * Tests SchemeOwner, which gives named colour schemes over OreColors, and SchemeEditing.edit,
 * which sets a role within one scheme. Derived roles follow rules from their scheme's base colours
 * until they are set themselves. OreTheme draws widgets in whichever scheme it is given.
 */
package dev.lanralix.ui.theme

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import dev.lanralix.ui.ore.button.OreButton
import dev.lanralix.ui.ore.theme.OreColors
import dev.lanralix.ui.ore.theme.OreTheme
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ColorSchemeTest {
    @Test
    fun derivedRolesFollowTheSchemeBasesUntilSetThemselves() {
        val owner = SchemeOwner(OreColors)
        val light = owner.colors("light")
        // Light moves primary but leaves selection to its rule.
        assertEquals(light[OreColors.primary].copy(alpha = 0.4f), light[OreColors.selection])
        assertNotEquals(OreColors.defaults[OreColors.selection], light[OreColors.selection])
        assertEquals(Color(0xFF674887), light[OreColors.primaryHover])

        SchemeEditing.edit(owner, "twilight", OreColors.primary, Color.Red)
        val edited = owner.colors("twilight")
        // With primary edited to red, hover is derived as red moved 16% toward black.
        assertEquals(lerp(Color.Red, Color.Black, 0.16f), edited[OreColors.primaryHover])
        // trackFilled keeps its twilight value after the primary edit, so it is not derived from
        // primary.
        assertEquals(Color(0xFF2EA7C4), edited[OreColors.trackFilled])
        // Once hover is set explicitly, a later primary edit no longer changes it.
        SchemeEditing.edit(owner, "twilight", OreColors.primaryHover, Color.Blue)
        SchemeEditing.edit(owner, "twilight", OreColors.primary, Color.Green)
        assertEquals(Color.Blue, owner.colors("twilight")[OreColors.primaryHover])
        // Edits stay with their scheme.
        assertEquals(OreColors.defaults[OreColors.primary], owner.colors("default")[OreColors.primary])
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun oreThemeDrawsWidgetsInTheSchemeItIsGiven() = runComposeUiTest {
        val owner = SchemeOwner(OreColors)
        setContent {
            Column {
                OreTheme(colors = owner.colors("light")) { OreButton("Light", {}) }
                OreTheme(colors = owner.colors("twilight")) { OreButton("Twilight", {}) }
            }
        }
        for ((label, scheme) in listOf("Light" to "light", "Twilight" to "twilight")) {
            val pixels = onNodeWithText(label).captureToImage().toPixelMap()
            // Collects every distinct pixel colour of the captured button. The scheme's primary
            // colour must be among them.
            val drawn = (0 until pixels.width).flatMap { x -> (0 until pixels.height).map { y -> pixels[x, y] } }.toSet()
            assertTrue(owner.colors(scheme)[OreColors.primary] in drawn, label)
        }
    }
}
