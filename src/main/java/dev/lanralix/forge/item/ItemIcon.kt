/*
 * Builds item icon values through two render-thread factories. One copies a nonempty ItemStack and
 * uses its hover name as the description. The other keeps an empty stack plus a drawing callback.
 * Both take ids from one shared counter.
 */
package dev.lanralix.forge.item

import com.mojang.blaze3d.systems.RenderSystem
import dev.lanralix.forge.drawing.NativeRefresh
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Consumer
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.world.item.ItemStack

public class ItemIcon private constructor(
    internal val id: Long,
    internal val stack: ItemStack,
    public val description: String,
    public val refresh: NativeRefresh,
    internal val drawing: Consumer<GuiGraphicsExtractor>? = null,
) {
    public companion object {
        /**
         * Shared by both factories, so ids stay distinct across both kinds; the first icon gets 1.
         */
        private val nextId: AtomicLong = AtomicLong()

        @JvmStatic
        @JvmOverloads
        public fun snapshot(
            stack: ItemStack,
            refresh: NativeRefresh = NativeRefresh.AUTO,
        ): ItemIcon {
            RenderSystem.assertOnRenderThread()
            require(!stack.isEmpty) { "Item icons require a nonempty stack" }
            // Copying keeps later changes to the caller's stack from reaching this icon.
            val copy = stack.copy()
            return ItemIcon(
                id = nextId.incrementAndGet(),
                stack = copy,
                description = copy.hoverName.string,
                refresh = refresh,
            )
        }

        @JvmStatic
        @JvmOverloads
        public fun drawn(
            description: String,
            drawing: Consumer<GuiGraphicsExtractor>,
            refresh: NativeRefresh = NativeRefresh.GAME_TICK,
        ): ItemIcon {
            RenderSystem.assertOnRenderThread()
            return ItemIcon(
                id = nextId.incrementAndGet(),
                stack = ItemStack.EMPTY,
                description = description,
                refresh = refresh,
                drawing = drawing,
            )
        }
    }
}
