// The library's example: a host driving a UiSession that shows the Ore preview.
package dev.lanralix.example

import dev.lanralix.host.UiSession
import dev.lanralix.platform.InputModifiers
import dev.lanralix.platform.KeyInput
import dev.lanralix.platform.MemoryClipboard
import dev.lanralix.platform.PointerInput
import dev.lanralix.platform.UiKey
import dev.lanralix.platform.Viewport
import dev.lanralix.ui.ore.theme.OrePreview
import dev.lanralix.ui.ore.theme.OreTheme
import java.io.File
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Surface

/**
 * Shows `OreTheme { OrePreview() }` at 480 x 480 pixels, two pixels a dp, then clicks the
 * checkbox, clicks into the text field, types, commits and pastes text, rendering the frame after
 * each step to a PNG in the folder `args[0]`.
 */
fun main(args: Array<String>) {
    // Without an argument the PNGs go to target/example; mkdirs creates the folder if it is
    // missing.
    val folder = File(args.getOrElse(0) { "target/example" }).apply { mkdirs() }
    // The clipboard starts out holding the text that the Ctrl+V step later pastes.
    val session = UiSession(Viewport(480, 480, 2f), MemoryClipboard(" pasted")) { OreTheme { OrePreview() } }
    var step = 0
    fun frame(name: String) {
        // A null frame writes nothing and leaves the step number as it was, so file numbers count
        // only rendered frames.
        session.frame()?.use { frame ->
            Surface.makeRasterN32Premul(frame.width, frame.height).use { surface ->
                surface.canvas.drawPicture(frame.picture)
                val png = checkNotNull(surface.makeImageSnapshot().encodeToData(EncodedImageFormat.PNG))
                // The two-digit step prefix keeps the files in the order they were rendered, such
                // as 00-start.png before 01-checkbox.png.
                File(folder, "%02d-%s.png".format(step++, name)).writeBytes(png.bytes)
            }
        }
    }
    fun click(x: Float, y: Float) {
        session.pointer(PointerInput(PointerInput.Kind.PRESS, x, y))
        session.pointer(PointerInput(PointerInput.Kind.RELEASE, x, y))
    }
    frame("start")
    click(96f, 156f)
    frame("checkbox")
    click(140f, 200f)
    // The click's caret reaches the field's state in the next frame.
    session.update()
    // END comes before the typed x and the committed yz, so they follow the field's existing text.
    session.key(KeyInput(UiKey.END, down = true))
    session.key(KeyInput(UiKey.X, down = true, char = 'x'))
    session.key(KeyInput(UiKey.X, down = false))
    session.commitText("yz")
    frame("typed")
    session.key(KeyInput(UiKey.V, down = true, modifiers = InputModifiers(ctrl = true)))
    // The paste gets three updates to reach the field before the frame is recorded.
    repeat(3) { session.update() }
    frame("pasted")
    session.close()
}
