/*
 * Passes each image the atlas retires back to the host, as a function that place can call.
 */
package dev.lanralix.bridge

import org.jetbrains.skia.Image

/**
 * Adapts host.release into an (Image) -> Unit callback.
 */
internal class NativeImageAtlasRelease(private val host: NativeImageAtlas.Host<*>) : (Image) -> Unit {
    override fun invoke(image: Image) = host.release(image)
}
