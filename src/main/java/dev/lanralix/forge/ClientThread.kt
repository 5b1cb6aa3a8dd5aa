package dev.lanralix.forge

import dev.lanralix.platform.UiThread
import net.minecraft.client.Minecraft

/** [UiThread] for the compose tree: work posted to the Minecraft client thread. */
object ClientThread : UiThread {
    /**
     * Work posted from any thread runs on the Minecraft client thread.
     */
    override fun post(task: Runnable) {
        Minecraft.getInstance().schedule(task)
    }

    override fun isCurrent(): Boolean = Minecraft.getInstance().isSameThread
}
