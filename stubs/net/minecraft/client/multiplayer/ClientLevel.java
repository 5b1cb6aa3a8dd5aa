package net.minecraft.client.multiplayer;

/** Stand-in for the world the client shows; item models only pass it along. */
public final class ClientLevel {}
