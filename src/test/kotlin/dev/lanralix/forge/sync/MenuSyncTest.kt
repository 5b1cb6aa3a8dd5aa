/*
 * Runs MenuSync between a client player and a server player connected through NetworkRegistry,
 * each holding a CounterMenu with container id 7. A client request of a registered SyncAction is
 * encoded and delivered. The server applies it to its menu with the sender, and the schema's state
 * returns to the client. Other tests check fragmenting, refusal on the server dist, and a request
 * for a container the server player no longer has open. Setup sets the dist and registers the
 * payload handlers before connecting.
 */
package dev.lanralix.forge.sync

import dev.lanralix.sync.session.SyncAction
import dev.lanralix.sync.state.SyncSchema
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.ByteBuffer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.neoforged.api.distmarker.Dist
import net.neoforged.fml.loading.FMLEnvironment
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import net.neoforged.neoforge.network.registration.NetworkRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** A menu whose synced state is one counter. */
private class CounterMenu(id: Int) : AbstractContainerMenu(id), SyncedMenu {
  /**
   * count is the only value the schema carries; label and player change only on the server through
   * actions.
   */
  var count = 0
  var label = ""
  var player: ServerPlayer? = null
  private val sync = MenuSync.bind(this, SCHEMA)

  override fun menuSync() = sync

  override fun stillValid(player: Player) = true
}

/**
 * The state is count as a 4-byte big-endian int: 5 is 00 00 00 05, and it decodes back to 5.
 */
private val SCHEMA = SyncSchema<CounterMenu>(
  { ByteBuffer.allocate(4).putInt(it.count).array() },
  { menu, state -> menu.count = ByteBuffer.wrap(state).int },
)
/**
 * The value uses the same 4-byte codec; the handler adds it and records the player who sent it.
 */
private val ADD = SyncAction.register<CounterMenu, ServerPlayer, Int>(
  "test:add",
  { ByteBuffer.allocate(4).putInt(it).array() },
  { ByteBuffer.wrap(it).int },
) { menu, player, value ->
  menu.count += value
  menu.player = player
}
/**
 * The string is encoded and decoded with the platform default charset; the 'x' label used below is
 * one byte per character.
 */
private val LABEL = SyncAction.register<CounterMenu, ServerPlayer, String>(
  "test:label", { it.toByteArray() }, { String(it) },
) { menu, _, value -> menu.label = value }

class MenuSyncTest {
  private val client = Player()
  private val server = ServerPlayer()
  /**
   * Both menus use id 7, which is how the server matches the request to its open menu.
   */
  private val clientMenu = CounterMenu(7).also { client.containerMenu = it }
  private val serverMenu = CounterMenu(7).also { server.containerMenu = it }

  @BeforeEach
  fun connect() {
    // Requests need the client dist; one test switches it afterwards.
    FMLEnvironment.setDist(Dist.CLIENT)
    MenuSyncNetwork.register(RegisterPayloadHandlersEvent())
    NetworkRegistry.connect(client, server)
  }

  @Test
  fun `a request runs on the server menu and its state comes back to the client`() {
    val sync = clientMenu.menuSync()
    assertFalse(sync.isSendingAction)
    sync.request(ADD, 5)
    // The flag stays set from the request until its reply is delivered.
    assertTrue(sync.isSendingAction)
    NetworkRegistry.deliver()
    assertEquals(5, serverMenu.count)
    assertSame(server, serverMenu.player)
    // The client count comes from the state that returned, not from applying the action locally.
    assertEquals(5, clientMenu.count)
    assertFalse(sync.isSendingAction)
  }

  @Test
  fun `a value longer than one fragment arrives whole`() {
    // Ten bytes past the fragment limit, with one byte per character, need exactly 2 fragments.
    val label = "x".repeat(MenuTransportLimits.MAX_ACTION_FRAGMENT_BYTES + 10)
    assertEquals(2, clientMenu.menuSync().request(LABEL, label).fragments())
    NetworkRegistry.deliver()
    assertEquals(label, serverMenu.label)
  }

  @Test
  fun `the server side can neither request nor be sending`() {
    val sync = clientMenu.menuSync()
    sync.request(ADD, 1)
    // After switching to the server dist, the pending request no longer counts as sending, and new
    // requests throw.
    FMLEnvironment.setDist(Dist.DEDICATED_SERVER)
    assertFalse(sync.isSendingAction)
    assertThrows<IllegalStateException> { sync.request(ADD, 1) }
  }

  @Test
  fun `a request for a menu the player no longer has open is refused and logged`() {
    // The server now has container 8 open, so an action for 7 no longer matches.
    server.containerMenu = CounterMenu(8)
    val err = System.err
    val log = ByteArrayOutputStream()
    // Standard error is captured to read the refusal, and the finally restores it for later tests.
    System.setErr(PrintStream(log, true))
    try {
      clientMenu.menuSync().request(ADD, 5)
      NetworkRegistry.deliver()
    } finally {
      System.setErr(err)
    }
    assertEquals(0, serverMenu.count)
    assertEquals(0, (server.containerMenu as CounterMenu).count)
    assertTrue("Refused menu action for container 7" in log.toString(), log.toString())
    // A refused request still clears the sending flag.
    assertFalse(clientMenu.menuSync().isSendingAction)
  }
}
