package dev.lanralix.forge.item

import androidx.compose.runtime.staticCompositionLocalOf
import dev.lanralix.bridge.NativeImageMailbox

/**
 * The mailbox of the layer's item atlas: content shows an [ItemIcon] through it with
 * `NativeImageContent`. Null outside a game layer.
 */
val LocalItemIcons = staticCompositionLocalOf<NativeImageMailbox<ItemIcon>?> { null }
