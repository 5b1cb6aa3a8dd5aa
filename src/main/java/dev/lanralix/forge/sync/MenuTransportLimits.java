package dev.lanralix.forge.sync;

/**
 * Payload size budgets for menu synchronization.
 *
 * <p>Each budget leaves 256 bytes of room for metadata around the encoded
 * body.</p>
 */
public final class MenuTransportLimits {
	/** Largest menu-state body in one payload. */
	public static final int MAX_STATE_BATCH_BYTES =
			1024 * 1024 - 256;
	/** Largest action body per payload fragment. */
	public static final int MAX_ACTION_FRAGMENT_BYTES =
			Short.MAX_VALUE - 256;

	/**
	 * These limits work out to 1,048,320 bytes for a state batch and 32,511 bytes for an action
	 * fragment.
	 */
	private MenuTransportLimits() {}
}
