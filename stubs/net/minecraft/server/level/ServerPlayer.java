package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's ServerPlayer: the server side's view of a connected player. */
public class ServerPlayer extends Player {
}
