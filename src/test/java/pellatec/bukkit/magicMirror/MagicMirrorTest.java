/*
 * Exercises the plug-in end to end through the stub Server: each test builds a server, enables the
 * main class named in plugin.yml, joins players with a balance and permissions, then drives it
 * with typed commands, clicks and ticks. Results are read back from the players' chat lines,
 * inventories and lore, the in-memory bank and what each World recorded. Every new Server replaces
 * the static one that Bukkit hands out, and all tests share one config.yml on disk. The
 * config-editing test carries the only @Order, which puts it after the rest.
 */
package pellatec.bukkit.magicMirror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Each feature of the plug-in through the stand-in server, which loads the plug-in from plugin.yml as the console does. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MagicMirrorTest {
	/**
	 * Relative to the working directory, so the tests read, overwrite and delete the same file
	 * that the plug-in's saveConfig writes.
	 */
	static final File CONFIG = new File("plugins/MagicMirror/config.yml");

	/**
	 * enable() must follow the constructor, which loads plugin.yml and registers the bank when
	 * vault is true.
	 */
	static Server start(boolean vault) throws Exception {
		Server server = new Server(vault);
		server.enable();
		return server;
	}

	/**
	 * Deleting the file first means onEnable finds no config and writes every default; a missing
	 * file is fine, since the delete result is ignored.
	 */
	static Server fresh(boolean vault) throws Exception {
		CONFIG.delete();
		return start(vault);
	}

	/**
	 * Most recent chat line; throws IndexOutOfBoundsException if the player has received none.
	 */
	static String last(Player p) {
		return p.messages.get(p.messages.size() - 1);
	}

	/**
	 * The stack index counts from the first item added; lore comes back as a copy, so editing it
	 * changes nothing.
	 */
	static List<String> lore(Player p, int stack) {
		return p.getInventory().get(stack).getItemMeta().getLore();
	}

	@Test
	void enableWritesDefaultsHooksEconomyAndAimsAtSpawn() throws Exception {
		fresh(true);
		String written = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
		for (String line : new String[] {"tpTime: 5", "mirrorPrice: 100", "tpPrice: 5", "changePrice: 25", "circleRadius: 2"}) {
			assertTrue(written.contains(line), line);
		}
		assertNotNull(Main.GetInstance().economy);
		assertTrue(Main.mirrorItem.getItemMeta().getLore().get(2).endsWith(" x: 0 y: 64 z: 0"));
		// Without vault no Economy is registered, so the plug-in's economy stays null.
		fresh(false);
		assertNull(Main.GetInstance().economy);
	}

	// Last: Main keeps the edited values in statics, and they are the defaults of every later start in this JVM.
	@Test
	@Order(Integer.MAX_VALUE)
	void pricesComeFromTheEditedConfigAndANonNumberIsZero() throws Exception {
		fresh(false);
		// changePrice is left out, so its default of 25 still applies, as the second message
		// shows.
		Files.write(CONFIG.toPath(), "mirrorPrice: lots\ntpPrice: 9\n".getBytes(StandardCharsets.UTF_8));
		Server server = start(false);
		Player alice = server.join("Alice", 0);
		// With no sub-command, /mirror prints the three prices in this order.
		server.command(alice, "/mirror");
		assertEquals("[MAGIC-MIRROR] Magic mirror price: 0", alice.messages.get(0));
		assertEquals("[MAGIC-MIRROR] Position change price: 25", alice.messages.get(1));
		assertEquals("[MAGIC-MIRROR] Teleportation price: 9", alice.messages.get(2));
	}

	@Test
	void buyNeedsPermissionAndEnoughMoneyUnlessOp() throws Exception {
		Server server = fresh(true);
		Player none = server.join("None", 500);
		// None has a balance of 500 but lacks magicMirror.buy, so money alone is not enough.
		server.command(none, "/mirror buy");
		assertEquals("[MAGIC-MIRROR] You cannot buy magic mirror via command!", last(none));
		Player alice = server.join("Alice", 150, "magicMirror.buy");
		server.command(alice, "/mirror buy");
		// 150 minus the default price of 100 leaves 50; the second buy then fails because 50 <
		// 100.
		assertEquals(50, server.bank.getBalance(alice));
		assertEquals(1, alice.getInventory().size());
		server.command(alice, "/mirror buy");
		assertEquals("[MAGIC-MIRROR] You don't have enough money to buy magic mirror!", last(alice));
		assertEquals(1, alice.getInventory().size());
		// Op has a balance of 0 and still gets a mirror, since magicMirror.op skips the money
		// check.
		Player op = server.join("Op", 0, "magicMirror.buy", "magicMirror.op");
		server.command(op, "/mirror buy");
		assertEquals("[MAGIC-MIRROR] You've bought magic mirror!", last(op));
		assertEquals(1, op.getInventory().size());
		// A full inventory: nothing is given, nothing is paid, and the player is told.
		Player carol = server.join("Carol", 100, "magicMirror.buy");
		// The stub inventory holds 36 stacks: Carol goes from 0 to 36, and Op goes from 1 to 36,
		// the last add coming back as leftover.
		for (int i = 0; i < 36; ++i) {
			carol.getInventory().addItem(Main.mirrorItem);
			op.getInventory().addItem(Main.mirrorItem);
		}
		server.command(carol, "/mirror buy");
		assertEquals("[MAGIC-MIRROR] Your inventory is full!", last(carol));
		assertEquals(100, server.bank.getBalance(carol));
		server.command(op, "/mirror buy");
		assertEquals("[MAGIC-MIRROR] Your inventory is full!", last(op));
	}

	@Test
	void spawnGivesAimedStacksAndRejectsBadNumbers() throws Exception {
		Server server = fresh(false);
		Player none = server.join("None", 0);
		server.command(none, "/mirror spawn 3 10 70 5 true");
		assertEquals("[MAGIC-MIRROR] You have insufficient permissions.", last(none));
		Player alice = server.join("Alice", 0, "magicMirror.spawn");
		// Arguments are amount, x, y, z and the one-time flag.
		server.command(alice, "/mirror spawn 3 10 70 5 true");
		assertEquals(3, alice.getInventory().get(0).getAmount());
		assertTrue(lore(alice, 0).get(2).endsWith(" x: 10 y: 70 z: 5"));
		assertTrue(lore(alice, 0).get(3).endsWith("One-time usage"));
		// A fractional coordinate is rejected and no stack is added, so the inventory still has
		// one.
		server.command(alice, "/mirror spawn 3 10 7.5 5 true");
		assertTrue(last(alice).contains("Bad parameters!"));
		assertEquals(1, alice.getInventory().size());
	}

	@Test
	void leftClickAimsAtThePlayersBlockForItsPrice() throws Exception {
		Server server = fresh(true);
		Player alice = server.join("Alice", 30, "magicMirror.spawn", "magicMirror.change");
		server.command(alice, "/mirror spawn 1 0 0 0 false");
		// Block coordinates are floored, so z = -3.5 becomes -4; the change costs 25, taking the
		// balance from 30 to 5.
		alice.walk(new Location(alice.getWorld(), 10.5, 64, -3.5));
		server.click(alice, Action.LEFT_CLICK_AIR);
		assertTrue(lore(alice, 0).get(2).endsWith(" x: 10 y: 64 z: -4"));
		assertEquals(5, server.bank.getBalance(alice));
		alice.walk(new Location(alice.getWorld(), 0, 64, 0));
		// 5 < 25, so the aim point stays at 10 64 -4.
		server.click(alice, Action.LEFT_CLICK_BLOCK);
		assertEquals("[MAGIC-MIRROR] You don't have enough money to set new position!", last(alice));
		assertTrue(lore(alice, 0).get(2).endsWith(" x: 10 y: 64 z: -4"));
	}

	@Test
	void rightClickCountsDownThenTeleportsAndUsesUpOneTimeMirrors() throws Exception {
		Server server = fresh(true);
		// Balance 10 covers two teleports at the default price of 5.
		Player alice = server.join("Alice", 10, "magicMirror.spawn", "magicMirror.use");
		Player bob = server.join("Bob", 0);
		server.command(alice, "/mirror spawn 2 10 70 5 true");
		server.click(alice, Action.RIGHT_CLICK_AIR);
		assertEquals("[MAGIC-MIRROR] Teleportation in approx. 7 seconds!", last(alice));
		assertEquals(5, server.bank.getBalance(alice));
		// Starting the countdown uses one of the two one-time mirrors at once.
		assertEquals(1, alice.getInventory().get(0).getAmount());
		World world = alice.getWorld();
		server.tick(100);
		// The void-fog points lie on a circle of radius 2 (the default circleRadius) around the
		// spawn at 0, 0.
		assertEquals(800, world.effects.get(Effect.HAPPY_VILLAGER).size());
		for (Location l : world.effects.get(Effect.VOID_FOG)) {
			assertEquals(2, Math.hypot(l.getX(), l.getZ()), 1e-9);
		}
		assertTrue(bob.destroyedEntities.isEmpty());
		server.tick(1);
		// On tick 101 Bob's client receives the destroy packet for Alice's entity, and lightning
		// strikes where she stands.
		assertEquals(alice.getEntityId(), (int) bob.destroyedEntities.get(0));
		assertEquals("0 64 0", world.lightning.get(0).toString());
		// Forty-one ticks later the second strike and the teleport land at the aim point.
		server.tick(41);
		assertEquals("10 70 5", world.lightning.get(1).toString());
		assertEquals("10 70 5", alice.getLocation().toString());

		server.click(alice, Action.RIGHT_CLICK_BLOCK);
		// The last one-time mirror is used up as soon as the click happens.
		assertTrue(alice.getInventory().isEmpty());
		alice.walk(new Location(world, 11, 70, 5));
		// 142 ticks is the same span as 100 + 1 + 41 above, so the teleport would have happened by
		// now had she not moved.
		server.tick(142);
		assertEquals("[MAGIC-MIRROR] You've moved! Teleportation aborted!", last(alice));
		assertEquals("11 70 5", alice.getLocation().toString());

		server.command(alice, "/mirror spawn 1 0 64 0 false");
		server.click(alice, Action.RIGHT_CLICK_AIR);
		// Two teleports at 5 each have emptied the balance of 10.
		assertEquals("[MAGIC-MIRROR] You don't have enough money to teleport!", last(alice));
		// addItem stores a copy of Alice's mirror, but Bob lacks magicMirror.use.
		bob.getInventory().addItem(alice.getInventory().get(0));
		server.click(bob, Action.RIGHT_CLICK_AIR);
		assertEquals("[MAGIC-MIRROR] You cannot use magic mirror!", last(bob));
	}
}
