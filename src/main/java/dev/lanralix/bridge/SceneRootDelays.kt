/*
 * Reaches through a Compose root by reflection to its rect manager and swaps the manager's
 * executeDelayed field for a proxy. Every delayed callback the manager schedules is then launched
 * as a coroutine in the given scope, and each cancellation request cancels the job that launch
 * returned.
 */
package dev.lanralix.bridge

import androidx.compose.ui.platform.PlatformRootForTest
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Moves each root's delayed layout callbacks (Compose's rect manager throttles them through
 * `executeDelayed`) from the AWT event thread, which a game host doesn't drive, onto the
 * session's own coroutines.
 */
internal class SceneRootDelays(private val scope: CoroutineScope) {
    /** Points [root]'s rect manager at the session's scope. */
    fun install(root: PlatformRootForTest) {
        // Walks the enclosing instance, then its _owner, then its rectManager; each value is read
        // from a field declared on that object's own class.
        val owner = field(field(root, "this$0"), "_owner")
        val rects = field(owner, "rectManager")
        val slot = rects.javaClass.getDeclaredField("executeDelayed").apply { isAccessible = true }
        val delayed = Proxy.newProxyInstance(slot.type.classLoader, arrayOf(slot.type)) { proxy, method, args ->
            when (method.name) {
                "executeDelayed" -> {
                    @Suppress("UNCHECKED_CAST")
                    val block = args[1] as () -> Unit
                    // The Job from launch is returned to the caller, and it comes back later
                    // through removeDelayedExecution.
                    scope.launch { delayThenRun(args[0] as Long, Runnable { block() }) }
                }
                "removeDelayedExecution" -> (args[0] as? Job)?.cancel()
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> args[0] === proxy
                else -> "SceneRootDelays"
            }
        }
        slot.set(rects, delayed)
    }

    private fun field(target: Any, name: String): Any =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)
}
