// Stand-in for Bukkit's World: records the effects played and the lightning struck in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class World {
	private final UUID uid = UUID.randomUUID();
	private final Location spawn;
	public final Map<Effect, List<Location>> effects = new EnumMap<Effect, List<Location>>(Effect.class);
	public final List<Location> lightning = new ArrayList<Location>();

	public World(double spawnX, double spawnY, double spawnZ) {
		spawn = new Location(this, spawnX, spawnY, spawnZ);
	}

	public UUID getUID() {
		return uid;
	}

	public Location getSpawnLocation() {
		return spawn;
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (Player p : Bukkit.getServer().players.values()) {
			if (p.getWorld() == this) {
				players.add(p);
			}
		}
		return players;
	}

	/**
	 * Only records the location for each effect, and nothing is shown to any player, unlike
	 * Bukkit, which plays it to nearby players.
	 */
	public void playEffect(Location location, Effect effect, int data) {
		effects.computeIfAbsent(effect, e -> new ArrayList<Location>()).add(location);
	}

	public void strikeLightningEffect(Location location) {
		lightning.add(location);
		System.out.println("lightning at " + location);
	}
}
