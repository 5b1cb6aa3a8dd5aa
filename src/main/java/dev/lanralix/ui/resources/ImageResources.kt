/*
 * Composable painter lookup: the image loads through the host's resources, a failed load falls
 * back to a shared checkerboard bitmap, and the painter is remembered per image and filter
 * quality.
 */
package dev.lanralix.ui.resources

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter

/**
 * Built on the first failed load and then shared by every later caller.
 */
private val missing: ImageBitmap by lazy {
    missingImage()
}

@Composable
public fun painterResource(
    path: String,
    filterQuality: FilterQuality = FilterQuality.None,
): Painter {
    // Unlike fontResource, a missing resources host throws instead of falling back.
    val resources = LocalResources.current
        ?: error("This host does not provide UI resources")
    val image = resources.load(path, ImageResource).getOrElse { missing }
    return remember(image, filterQuality) {
        BitmapPainter(image, filterQuality = filterQuality)
    }
}

// 16x16 magenta/black checkerboard shown when an image cannot be loaded.
private fun missingImage(): ImageBitmap {
    val image = ImageBitmap(width = 16, height = 16)
    val canvas = Canvas(image)
    val paint = Paint()
    // Draws two by two 8px squares; cells where x + y is even, (0,0) and (1,1), are magenta.
    for (y in 0 until 2) {
        for (x in 0 until 2) {
            paint.color = if ((x + y) % 2 == 0) Color.Magenta else Color.Black
            canvas.drawRect(x * 8f, y * 8f, (x + 1) * 8f, (y + 1) * 8f, paint)
        }
    }
    return image
}
