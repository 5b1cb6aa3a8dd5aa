package dev.lanralix.bridge

import org.jetbrains.skia.Image

/**
 * Adapts receiver.release into an (Image) -> Unit callback.
 */
internal class NativeImageAtlasPlace4(private val receiver: NativeImageAtlas.Host<*>) : Function1<Image, Unit> {
    override fun invoke(p1: Image) = receiver.release(p1)
}
