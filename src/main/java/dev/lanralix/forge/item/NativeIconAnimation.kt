/*
 * Decides how often an item icon is redrawn and builds a key for its current look. Each call
 * resolves the stack's GUI model through the game's model resolver. resolve picks a refresh mode
 * from it, and appearance pairs the model identity with a cooldown step.
 */
package dev.lanralix.forge.item

import dev.lanralix.forge.drawing.NativeRefresh
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.item.TrackingItemStackRenderState
import net.minecraft.util.Mth
import net.minecraft.world.item.ItemDisplayContext
import net.minecraft.world.item.ItemStack

/** Resolves the refresh policy and the appearance key of an item icon. */
internal class NativeIconAnimation {
    fun resolve(icon: ItemIcon): NativeRefresh {
        // An explicit refresh setting overrides AUTO.
        if (icon.refresh != NativeRefresh.AUTO) {
            return icon.refresh
        }
        // Empty stacks and foil stacks get GAME_TICK without resolving a model.
        if (icon.stack.isEmpty) {
            return NativeRefresh.GAME_TICK
        }
        if (icon.stack.hasFoil()) {
            return NativeRefresh.GAME_TICK
        }
        val active = resolved(icon.stack)
        return if (active.isAnimated) {
            NativeRefresh.GAME_TICK
        } else {
            NativeRefresh.ON_CHANGE
        }
    }

    fun appearance(icon: ItemIcon): Any {
        val minecraft = Minecraft.getInstance()
        val player = minecraft.player
        val progress = player
            ?.cooldowns
            ?.getCooldownPercent(icon.stack, minecraft.deltaTracker.getGameTimeDeltaPartialTick(true))
            ?: 0f
        // The cooldown is cut into 16 steps, so 0.5 gives 8 and 0.01 gives 1. An active cooldown
        // therefore never matches no cooldown, and a missing player counts as 0.
        return listOf(
            resolved(icon.stack).modelIdentity,
            Mth.ceil(16f * progress),
        )
    }

    private fun resolved(stack: ItemStack): TrackingItemStackRenderState {
        // A fresh state is built on each call from the current level and player, with seed 0.
        val state = TrackingItemStackRenderState()
        val minecraft = Minecraft.getInstance()
        minecraft.itemModelResolver.updateForTopItem(
            state,
            stack,
            ItemDisplayContext.GUI,
            minecraft.level,
            minecraft.player,
            0,
        )
        return state
    }
}
