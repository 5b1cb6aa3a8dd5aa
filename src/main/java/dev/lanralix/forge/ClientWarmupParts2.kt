package dev.lanralix.forge

import dev.lanralix.host.internal.UiWarmup
import kotlin.jvm.functions.Function0

/**
 * Bound reference to ClientWarmup.container(). A receiver that is not a ClientWarmup makes invoke
 * throw ClassCastException.
 */
internal class ClientWarmupParts2(
    receiver0: Any?,
) : Function0<UiWarmup> {
    private val receiver = receiver0

    override fun invoke(): UiWarmup = (receiver as ClientWarmup).container()
}
