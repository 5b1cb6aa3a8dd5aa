package dev.lanralix.bridge

import org.jetbrains.skia.Image
import org.jetbrains.skia.Rect

/** A source rectangle within one native-backed [Image]. */
class NativeImageRegion(
    val image: Image,
    val source: Rect,
)
