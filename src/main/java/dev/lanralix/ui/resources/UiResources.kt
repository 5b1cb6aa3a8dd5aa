package dev.lanralix.ui.resources

import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import dev.lanralix.platform.ResourceSource
import dev.lanralix.platform.UiThread
import java.io.FileNotFoundException

/**
 * Shared access to UI resources inside Compose.
 *
 * Loaded resources are reference counted by the compositions that remember them.
 */
class UiResources(
    private val source: ResourceSource,
    private val thread: UiThread = UiThread.current(),
    private val onError: (String, Exception) -> Unit = { _, _ -> },
) {
    private val entries = hashMapOf<Key, Entry<*>>()
    private val revision = mutableLongStateOf(0L)

    /** Number of currently cached resources. */
    val cachedResources: Int get() = entries.size

    /** Drops all cached resources and makes the next composition load them again. */
    fun reload() {
        thread.check()
        entries.clear()
        revision.longValue += 1L
    }

    /** Reads a resource once and keeps it cached while it stays remembered. */
    @Composable
    fun <T> load(path: String, type: ResourceType<T>): Result<T> {
        // Reading revision here makes reload() reacquire every lease and forget the old ones.
        val lease = remember(this, revision.longValue, path, type) {
            acquire(Key(path, type), type)
        }
        return lease.value
    }

    private fun <T> acquire(key: Key, type: ResourceType<T>): Lease<T> {
        thread.check()
        // Key includes the type, so the entry under it was made for this T.
        @Suppress("UNCHECKED_CAST")
        val entry = entries.getOrPut(key) { Entry<T>(decode(key.path, type)) } as Entry<T>
        entry.users += 1
        return Lease(key, entry)
    }

    // Failures are cached too and are not retried until reload() or the last user is gone.
    private fun <T> decode(path: String, type: ResourceType<T>): Result<T> = try {
        val bytes = source.read(path) ?: throw FileNotFoundException(path)
        Result.success(type.decode(path, bytes))
    } catch (e: Exception) {
        onError(path, e)
        Result.failure(e)
    }

    private data class Key(val path: String, val type: ResourceType<*>)

    private class Entry<T>(
        val value: Result<T>,
        var users: Int = 0,
    )

    private inner class Lease<T>(
        private val key: Key,
        private val entry: Entry<T>,
    ) : RememberObserver {
        val value: Result<T> get() = entry.value

        override fun onRemembered() = Unit
        override fun onForgotten() = release()
        /**
         * acquire already counted this lease, so an abandoned remember must give its count back as
         * well.
         */
        override fun onAbandoned() = release()

        private fun release() {
            thread.check()
            entry.users -= 1
            // A reload may have put a newer entry under this key, so a lease from before it
            // removes the entry only if it is still its own.
            if (entry.users == 0 && entries[key] === entry) entries.remove(key)
        }
    }
}

/** UI resources available for composition. */
val LocalResources = staticCompositionLocalOf<UiResources?> { null }
