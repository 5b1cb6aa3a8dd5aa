package dev.lanralix.ui.ore.internal

import dev.lanralix.runtime.relocate.xz.XZInputStream

import java.io.BufferedInputStream

import kotlin.jvm.JvmStatic

object LanralixFont {
    /**
     * Decompressed once, on first use; a missing resource fails then, not when the object loads.
     */
    private val bytes by lazy {
        val stream = LanralixFont::class.java
            .getResourceAsStream("/dev/lanralix/ui/ore/Lanralix.ttf.xz")
            ?: error("The Lanralix font resource is missing")
        XZInputStream(BufferedInputStream(stream)).use { it.readBytes() }
    }

    @JvmStatic
    fun preload() {
        data()
    }

    internal fun data(): ByteArray = bytes
}
