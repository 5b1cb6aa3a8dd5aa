package dev.lanralix.forge

import dev.lanralix.host.internal.UiWarmup
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to ClientWarmup.controls(). A receiver that is not a ClientWarmup makes invoke
 * throw ClassCastException.
 */
internal class ClientWarmupParts1(
    receiver0: Any?,
) : FunctionReferenceImpl(0, receiver0, ClientWarmup::class.java, "controls", "controls()Ldev/lanralix/host/internal/UiWarmup;", 0), Function0<UiWarmup> {
    override fun invoke(): UiWarmup = (this.receiver as ClientWarmup).controls()
}
