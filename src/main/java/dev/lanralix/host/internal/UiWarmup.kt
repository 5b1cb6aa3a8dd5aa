package dev.lanralix.host.internal

/**
 * A queue of warmup steps, advanced one step per [advance] call.
 */
internal class UiWarmup(
	// Called once, with the first failure thrown by a step.
	private val failed: (Throwable) -> Unit,
) {

	private class Step(
		val name: String,
		// Kept in the queue when a failure clears the other steps.
		val always: Boolean,
		// How many more times the step may report unfinished before it is dropped.
		var attempts: Int,
		// Returns whether the step is finished.
		val run: () -> Boolean,
	)

	private val steps = ArrayDeque<Step>()

	/** The first failure thrown by a step, if any. */
	public var failure: Throwable? = null
		private set

	/** Number of [advance] calls that ran a step. */
	public var frames: Int = 0
		private set

	/** Total time spent running steps. */
	public var totalNanos: Long = 0
		private set

	/** The longest single step run, and the name of its step. */
	public var longestNanos: Long = 0
		private set
	public var longestStep: String = ""
		private set

	public val finished: Boolean get() = steps.isEmpty()

	/**
	 * Queues a one-shot [run]: finished after its first attempt.
	 *
	 * @param always keeps the step queued when a failure clears the other steps.
	 */
	public fun step(name: String, always: Boolean = false, run: () -> Unit) {
		steps.add(Step(name, always, 1) {
			run()
			true
		})
	}

	/**
	 * Queues a recurring [run]: offered one call per [advance] until it reports finished,
	 * and dropped after [atMost] unfinished attempts.
	 */
	public fun until(name: String, atMost: Int, run: () -> Boolean) {
		require(atMost > 0)
		steps.add(Step(name, always = false, attempts = atMost, run = run))
	}

	/**
	 * Runs the head step; a step that needs more calls stays at the head. A failure is
	 * recorded and reported through [failed] the first time, and drops every step not
	 * marked as always.
	 *
	 * @return whether steps remain.
	 */
	public fun advance(): Boolean {
		// An empty queue returns false without counting a frame.
		val step = steps.firstOrNull() ?: return false
		val started = System.nanoTime()
		val finished = try {
			// attempts is the remaining budget: with atMost 3, the third false drops the step.
			if (step.run().not()) {
				step.attempts--
				step.attempts <= 0
			} else {
				true
			}
		} catch (t: Throwable) {
			// Only the first failure is recorded and reported; a later one still drops its step
			// and the unmarked steps.
			if (failure == null) {
				failure = t
				failed(t)
			}
			steps.removeAll { !it.always }
			// The failing step is removed even when it is marked always.
			true
		}
		// Removes by identity; a no-op if removeAll already took it.
		if (finished) steps.remove(step)
		// The time includes the failed callback when a step threw.
		val nanos = System.nanoTime() - started
		frames++
		totalNanos += nanos
		// Strictly greater, so a tie keeps the earlier step's name.
		if (nanos > longestNanos) {
			longestNanos = nanos
			longestStep = step.name
		}
		return steps.isNotEmpty()
	}

	public companion object {
		/** Warmup is on unless the system property `lanralix.warmup` is `false`. */
		public val enabled: Boolean get() = System.getProperty("lanralix.warmup") != "false"
	}
}
