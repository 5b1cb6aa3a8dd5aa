/*
 * Draws a Skia image into a Compose DrawScope, scaled uniformly to fit the draw area and centered
 * in it. The whole-image function draws inside an offscreen layer that is composited with the
 * caller's paint, while the region function passes the paint straight to the image draw. Both
 * overwrite the color of the Paint they receive with black.
 */
package dev.lanralix.bridge

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.skiaCanvas
import androidx.compose.ui.graphics.skiaPaint
import org.jetbrains.skia.Image

fun DrawScope.drawNativeImage(
    image: Image,
    layerPaint: Paint,
) {
    val imageInfo = image.imageInfo
    // The smaller ratio keeps the whole image inside the area: a 200x100 image in a 100x100 area
    // gives min(0.5, 1) = 0.5, so it is drawn 100x50.
    val scale = minOf(size.width / imageInfo.width, size.height / imageInfo.height)
    // A zero or negative area width or height makes the scale non-positive, and nothing is drawn.
    if (scale <= 0f) {
        return
    }

    val width = imageInfo.width * scale
    val height = imageInfo.height * scale

    val canvas = drawContext.canvas

    layerPaint.color = Color.Black

    // The layer covers the full draw area, so layerPaint applies to everything drawn inside it
    // when the layer is composited back.
    canvas.saveLayer(
        bounds = Rect(Offset.Zero, size),
        paint = layerPaint,
    )

    try {
        // Centers the scaled image: continuing the example, left is (100 - 100) / 2 = 0 and top is
        // (100 - 50) / 2 = 25.
        val leftPx = (size.width - width) / 2
        val topPx = (size.height - height) / 2

        canvas.skiaCanvas.drawImageRect(
            image = image,
            dst = org.jetbrains.skia.Rect.makeXYWH(
                leftPx,
                topPx,
                width,
                height,
            ),
        )
    } finally {
        // Runs even if drawing throws, so every saveLayer is matched by a restore.
        canvas.restore()
    }
}

/**
 * Like [drawNativeImage], but renders only a subregion of the image
 * (selected by [source] in image-space).
 */
fun DrawScope.drawNativeImageRegion(
    image: Image,
    source: org.jetbrains.skia.Rect,
    paint: Paint,
) {
    // The fit is computed from the source rectangle's size, not the full image size.
    val scale = minOf(size.width / source.width, size.height / source.height)
    if (scale <= 0f) {
        return
    }

    val width = source.width * scale
    val height = source.height * scale

    val canvas = drawContext.canvas
    paint.color = Color.Black
    canvas.drawRect(0f, 0f, 0f, 0f, paint)
    canvas.skiaCanvas.drawImageRect(
        image = image,
        src = source,
        dst = org.jetbrains.skia.Rect.makeXYWH(
            (size.width - width) / 2,
            (size.height - height) / 2,
            width,
            height,
        ),
        paint = paint.skiaPaint,
    )
}
