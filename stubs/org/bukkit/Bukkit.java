// Stand-in for Bukkit's Bukkit: static access to the running stand-in server.
package org.bukkit;

import java.util.List;
import java.util.UUID;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static List<World> getWorlds() {
		return server.worlds;
	}

	public static World getWorld(UUID uid) {
		for (World w : server.worlds) {
			if (w.getUID().equals(uid)) {
				return w;
			}
		}
		return null;
	}

	public static Server getScheduler() {
		return server;
	}
}
