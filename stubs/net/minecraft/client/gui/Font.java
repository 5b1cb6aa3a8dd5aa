package net.minecraft.client.gui;

/** Stand-in for the game's GUI font, which the stand-in item renderer never needs to draw. */
public final class Font {}
