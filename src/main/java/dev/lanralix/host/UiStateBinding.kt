package dev.lanralix.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.Snapshot
import java.util.ArrayDeque

/**
 * Binds game state into Compose [State] holders.
 *
 * Tasks handed to [gameThread] from any thread are queued and run on the thread that
 * called [open], by [tick], [runTasks] and [resume], which then resample the [gameState]
 * holders.
 *
 * Call [close] when the UI goes away: queued tasks are dropped and new ones refused.
 */
public class UiStateBinding {

	// Tasks waiting for the owner thread; bounded by [CAPACITY].
	private val tasks = ArrayDeque<Runnable>()
	/**
	 * Read and written only under the tasks lock, because offers come from other threads; it is
	 * true exactly while a session is open.
	 */
	private var accepting = false
	private var rejected = 0L
	/**
	 * Bumped by each open, so a drain can tell that one of its tasks closed and reopened the
	 * session.
	 */
	private var sessions = 0
	public var isOpen: Boolean = false
		private set

	// The thread that called open(); every later call asserts it.
	private var owner: Thread? = null
	private val subscriptions = mutableListOf<Subscription<*>>()
	private var ticks = 0L

	/**
	 * Samples [read] into a [State] and resamples it every [intervalTicks] ticks,
	 * defaulting to every tick, and whenever queued tasks ran.
	 *
	 * [read] runs on the owner thread, once when the holder is created and again on each
	 * sample. The subscription is recreated when [intervalTicks] or any of [keys] changes.
	 *
	 * @throws IllegalArgumentException if [intervalTicks] is less than 1.
	 * @throws IllegalStateException if the binding isn't open or is used off the owner thread.
	 */
	@Composable
	public fun <T> gameState(
		intervalTicks: Int = 1,
		vararg keys: Any?,
		read: () -> T,
	): State<T> {
		// Also keyed on this binding, so a holder is recreated rather than reused when a different
		// binding is passed.
		val source = remember(this, intervalTicks, *keys) {
			subscription(intervalTicks, read)
		}
		// Pick up the latest read lambda after each composition without resubscribing.
		SideEffect {
			source.read = read
		}
		return source
	}

	private fun <T> subscription(intervalTicks: Int, read: () -> T): Subscription<T> {
		require(intervalTicks >= 1) { "intervalTicks must be at least 1" }
		checkOwner()
		check(isOpen) { "gameState needs an open host session" }

		// Take the first sample without read observation, so the composition's
		// observer doesn't register the reads made by the game.
		return Subscription(read, intervalTicks, Snapshot.withoutReadObservation { read() })
	}

	/** Binds to the calling thread and opens a session; does nothing if already open. */
	public fun open() {
		if (isOpen) return
		owner = Thread.currentThread()
		// Counter, subscriptions and the rejected count start fresh for each session.
		ticks = 0
		sessions++
		subscriptions.clear()
		synchronized(tasks) {
			accepting = true
			rejected = 0
		}
		isOpen = true
	}

	/**
	 * Advances the tick counter, runs the queued tasks and resamples the [gameState]
	 * holders whose intervals have elapsed, or all of them if any task ran.
	 *
	 * @throws IllegalStateException if called off the owner thread.
	 */
	public fun tick() {
		if (!isOpen) return
		checkOwner()
		// Skip the refresh if a task closed or reopened the session.
		val epoch = sessions
		ticks++
		val ran = runWaiting()
		// Refresh only the holders of the session that started this drain.
		if (isOpen && sessions == epoch) refresh(dispatched = ran > 0)
	}

	/**
	 * Runs the queued tasks and, if any ran, resamples every [gameState] holder, without
	 * advancing the tick counter.
	 *
	 * @throws IllegalStateException if called off the owner thread.
	 */
	public fun runTasks() {
		if (!isOpen) return
		checkOwner()
		val epoch = sessions
		if (runWaiting() > 0 && isOpen && sessions == epoch) refresh(dispatched = true)
	}

	/**
	 * Runs the queued tasks and resamples every [gameState] holder, without advancing the
	 * tick counter.
	 *
	 * @throws IllegalStateException if called off the owner thread.
	 */
	public fun resume() {
		if (!isOpen) return
		checkOwner()
		val epoch = sessions
		runWaiting()
		// Unlike runTasks, this refreshes every holder even when no task ran.
		if (isOpen && sessions == epoch) refresh(dispatched = true)
	}

	/** Refuses new tasks, drops the queued ones and the session's subscriptions; the binding can reopen. */
	public fun close() {
		if (!isOpen) return
		checkOwner()
		// Stop accepting before anything else: a task offered after this is refused
		// rather than racing the clear.
		synchronized(tasks) {
			accepting = false
			tasks.clear()
		}
		isOpen = false
		subscriptions.clear()
	}

	/** Tasks refused because the queue was full, counted since the last [open]. */
	public val rejectedTasks: Long
		get() = synchronized(tasks) { rejected }

	// Accepts tasks from any thread while the session is open, up to CAPACITY waiting.
	public val gameThread: GameThread = GameThread { body ->
		synchronized(tasks) {
			// Offers refused after close aren't counted; only a full queue adds to rejected.
			if (!accepting) {
				false
			} else if (tasks.size >= CAPACITY) {
				rejected++
				false
			} else {
				tasks.addLast(body)
				true
			}
		}
	}

	private fun checkOwner() {
		check(Thread.currentThread() === owner) {
			"Tick and close the game state on the thread that opened it"
		}
	}

	private fun runWaiting(): Int {
		// Read the count first: anything queued while this drains waits for the next call.
		var left = synchronized(tasks) { tasks.size }
		var ran = 0
		while (left > 0) {
			// Null when a task closed the session and so cleared the queue.
			val body = synchronized(tasks) { tasks.pollFirst() } ?: break
			// A throwing task propagates out of the drain; tasks behind it stay queued and this
			// call refreshes nothing.
			body.run()
			ran++
			left--
		}
		return ran
	}

	private fun refresh(dispatched: Boolean) {
		for (source in subscriptions) if (dispatched || source.due()) source.sample()
	}

	// A holder that registers itself for refreshing while it is remembered.
	private inner class Subscription<T>(
		var read: () -> T,
		private val interval: Int,
		initial: T,
	) : State<T>, RememberObserver {

		private val state = mutableStateOf(initial)
		override val value: T get() = state.value

		// The tick counter when last sampled.
		private var sampledAt = ticks

		/**
		 * With interval 3 and a sample at tick 5, the holder is next due at tick 8.
		 */
		fun due(): Boolean = ticks - sampledAt >= interval

		fun sample() {
			// Read first, so a throwing read leaves the value and sampledAt unchanged and the
			// holder stays due.
			val fresh = read()
			sampledAt = ticks
			state.value = fresh
		}

		override fun onRemembered() {
			// A holder remembered while closed is never registered. Holders cleared by close
			// aren't re-added on the next open and keep their last value until recreated.
			if (isOpen) subscriptions += this
		}

		override fun onForgotten() {
			// A no-op when close already cleared the list.
			subscriptions.remove(this)
		}

		/**
		 * An abandoned holder was never registered, so there is nothing to undo.
		 */
		override fun onAbandoned() {}
	}

	private companion object {
		// Most tasks that may wait at once; further ones are refused and counted.
		const val CAPACITY = 64
	}
}
