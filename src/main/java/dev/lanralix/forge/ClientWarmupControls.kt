/*
 * Lets the warmup queue build the controls warmup lazily, calling ClientWarmup.controls on invoke.
 */
package dev.lanralix.forge

import dev.lanralix.host.internal.UiWarmup

/**
 * Bound reference to ClientWarmup.controls().
 */
internal class ClientWarmupControls(
    private val receiver: ClientWarmup,
) : () -> UiWarmup {
    override fun invoke(): UiWarmup = receiver.controls()
}
