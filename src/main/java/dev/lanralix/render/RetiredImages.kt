package dev.lanralix.render

import org.jetbrains.skia.Image

/** Retired images kept until no other reference to them remains. */
class RetiredImages {
    private val images = ArrayList<Image>()

    fun retire(image: Image) {
        // Already-closed images are skipped because there is nothing left to release.
        if (!image.isClosed) images.add(image)
    }

    val size: Int get() = images.size

    fun release() {
        // Drops images that were closed elsewhere or were last held here.
        images.removeAll(::releaseIfDone)
    }

    /** Releases unshared images, then transfers the still-shared set to [next] without copying GPU pixels. */
    fun moveTo(next: RetiredImages): Int {
        release()
        // After release, only still-shared images remain.
        val movedToNextFrame = images.size
        next.images += images
        images.clear()
        return movedToNextFrame
    }

    /** Closes every image and returns how many were still shared. */
    fun releaseAll(): Int {
        // Counted before closing, because close changes isClosed and refCount.
        val stillAttached = images.count { !it.isClosed && it.refCount > 1 }
        for (image in images) image.close()
        images.clear()
        return stillAttached
    }

    private fun releaseIfDone(image: Image): Boolean =
        when {
            image.isClosed -> true
            // A refCount of 1 means this list holds the last reference.
            image.refCount == 1 -> {
                image.close()
                true
            }
            else -> false
        }
}
