// Stand-in for Bukkit's Player: a player on the stand-in server, with its permissions, place and inventory.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private static int lastEntityId;
	private final int entityId = ++lastEntityId;
	private final String name;
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	/** Chat lines received, without colour codes. */
	public final List<String> messages = new ArrayList<String>();
	/** Entity ids whose destroy packet this player's client received. */
	public final List<Integer> destroyedEntities = new ArrayList<Integer>();

	public Player(String name, Location location, String... permissions) {
		this.name = name;
		this.location = location;
		this.permissions = new HashSet<String>(Arrays.asList(permissions));
	}

	public String getName() {
		return name;
	}

	public int getEntityId() {
		return entityId;
	}

	/**
	 * Only the names given at join count; Bukkit also grants permissions through op status and
	 * plugin.yml defaults.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		message = ChatColor.stripColor(message);
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Location getLocation() {
		return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
	}

	public World getWorld() {
		return location.getWorld();
	}

	/** The player walks there. */
	public void walk(Location to) {
		location = to;
	}

	/**
	 * Always moves and returns true; no teleport event fires, so nothing can cancel the move as it
	 * can in Bukkit.
	 */
	public boolean teleport(Location to) {
		location = to;
		System.out.println(name + " teleported to " + to);
		return true;
	}
}
