/*
 * Lets the warmup queue build the container warmup lazily, calling ClientWarmup.container on
 * invoke.
 */
package dev.lanralix.forge

import dev.lanralix.host.internal.UiWarmup

/**
 * Bound reference to ClientWarmup.container().
 */
internal class ClientWarmupContainer(
    private val receiver: ClientWarmup,
) : () -> UiWarmup {
    override fun invoke(): UiWarmup = receiver.container()
}
