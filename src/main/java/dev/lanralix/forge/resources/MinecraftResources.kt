package dev.lanralix.forge.resources

import com.mojang.logging.LogUtils
import dev.lanralix.forge.ClientThread
import dev.lanralix.ui.resources.UiResources
import java.io.InputStream
import net.minecraft.client.Minecraft

/** Loads UI resources from Minecraft's client resource manager. */
public object MinecraftResources {
    private val logger = LogUtils.getLogger()

    /**
     * A missing resource yields null instead of throwing, and the opened stream is closed once its
     * bytes are read.
     */
    public val resources: UiResources = UiResources(
        source = { path ->
            Minecraft.getInstance()
                .resourceManager
                .getResource(resourceId(path))
                .orElse(null)
                ?.open()
                ?.use(InputStream::readAllBytes)
        },
        thread = ClientThread,
        onError = { path, error ->
            logger.warn("Cannot load UI resource {}", path, error)
        },
    )
}
