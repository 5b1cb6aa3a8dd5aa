/*
 * Binds an AbstractContainerMenu to a SyncSchema through SyncBinding, keyed by the menu's
 * containerId and logging problems as warnings. Actions go out through ClientMenuSync and only on
 * the client distribution.
 */
package dev.lanralix.forge.sync;

import com.mojang.logging.LogUtils;

import dev.lanralix.sync.action.ActionSubmission;
import dev.lanralix.sync.session.SyncAction;
import dev.lanralix.sync.session.SyncBinding;
import dev.lanralix.sync.session.SyncLog;
import dev.lanralix.sync.state.SyncSchema;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public final class MenuSync<M extends AbstractContainerMenu>
		extends SyncBinding<M, ServerPlayer, MenuSync<M>> {

	/**
	 * Passes each message and error to the logger as a warning.
	 */
	static final SyncLog LOG = (message, error) ->
			LogUtils.getLogger().warn(message, error);

	private MenuSync(M menu, SyncSchema<M> schema) {
		super(menu, schema, LOG);
	}

	public static <M extends AbstractContainerMenu> MenuSync<M> bind(M menu,
			SyncSchema<M> schema) {
		return new MenuSync<>(menu, schema);
	}

	/** Submits an action; only valid on the client. */
	public <V> ActionSubmission request(SyncAction<? super M, ServerPlayer, V> action,
			V value) {
		// Calling this on the server throws instead of reaching ClientMenuSync.
		if (FMLEnvironment.getDist() != Dist.CLIENT) {
			throw new IllegalStateException("Menu actions must be submitted on the client");
		}
		return ClientMenuSync.request(this, action, value);
	}

	public boolean isSendingAction() {
		// On the server this is false without touching ClientMenuSync.
		return FMLEnvironment.getDist() == Dist.CLIENT && ClientMenuSync.sending(this);
	}

	@Override
	protected int menuId() {
		return menu().containerId;
	}
}
