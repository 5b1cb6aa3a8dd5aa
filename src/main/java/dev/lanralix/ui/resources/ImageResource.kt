/*
 * Decodes encoded image bytes through Skia into a Compose ImageBitmap, closing the intermediate
 * Skia image once it is converted.
 */
package dev.lanralix.ui.resources

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Image

internal object ImageResource : ResourceType<ImageBitmap> {
    override fun decode(path: String, bytes: ByteArray): ImageBitmap =
        Image.makeFromEncoded(bytes).use { image -> image.toComposeImageBitmap() }
}
