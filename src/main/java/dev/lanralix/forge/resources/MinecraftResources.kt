package dev.lanralix.forge.resources

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontFamily
import com.mojang.logging.LogUtils
import dev.lanralix.forge.ClientThread
import dev.lanralix.ui.resources.UiResources
import dev.lanralix.ui.resources.fontResource
import dev.lanralix.ui.resources.painterResource
import java.io.InputStream
import net.minecraft.client.Minecraft
import net.minecraft.resources.Identifier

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

/** Loads a client bitmap from a Minecraft resource path. */
@Composable
public fun painterResource(
    path: String,
    filterQuality: FilterQuality = FilterQuality.None,
): Painter = painterResource(resourceId(path), filterQuality)

/** Loads a client bitmap from a Minecraft resource location. */
@Composable
public fun painterResource(
    location: Identifier,
    filterQuality: FilterQuality = FilterQuality.None,
): Painter = painterResource(location.toString(), filterQuality)

/** Loads a font from a Minecraft resource path. */
@Composable
public fun fontResource(
    path: String,
    fallback: FontFamily? = FontFamily.Default,
): FontFamily? = fontResource(resourceId(path), fallback)

/** Loads a font from a Minecraft resource location. */
@Composable
public fun fontResource(
    location: Identifier,
    fallback: FontFamily? = FontFamily.Default,
): FontFamily? = fontResource(location.toString(), fallback)

/** Parses `namespace:path`, using the `minecraft` namespace when none is given. */
internal fun resourceId(value: String): Identifier {
    // Only the first colon separates the two parts, so "a:b:c" gives namespace "a" and path "b:c".
    val separator = value.indexOf(':')
    // Without a colon the namespace is minecraft, so "gui/icon.png" becomes
    // minecraft:gui/icon.png.
    val namespace = if (separator < 0) "minecraft" else value.substring(0, separator)
    val path = if (separator < 0) value else value.substring(separator + 1)
    // Invalid characters are not filtered here and are left to Identifier's own validation.
    return Identifier.fromNamespaceAndPath(namespace, path)
}
