// Stand-in for the Minecraft server (Bukkit's Server, PluginManager, ServicesManager and scheduler in one)
// that loads the plug-in from plugin.yml, and its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final List<World> worlds = new ArrayList<World>();
	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<Class<?>, RegisteredServiceProvider<?>>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final Map<String, Object> description;
	private JavaPlugin plugin;
	private long tick;
	/** The in-memory economy provider, or null when the server runs without one. */
	public final Bank bank;

	/** Makes the world "world" with its spawn at 0 64 0 and, with vault, registers the in-memory economy. */
	public Server(boolean vault) {
		Bukkit.server = this;
		worlds.add(new World(0, 64, 0));
		bank = vault ? new Bank() : null;
		if (vault) {
			services.put(Economy.class, new RegisteredServiceProvider<Economy>(bank));
		}
		description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
	}

	public String pluginName() {
		return (String) description.get("name");
	}

	/** Constructs the main class that plugin.yml names and enables it. */
	public void enable() throws ReflectiveOperationException {
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public Server getPluginManager() {
		return this;
	}

	public Server getServicesManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin owner) {
		listeners.add(listener);
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) services.get(service);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin owner, Runnable task, long delay, long period) {
		tasks.add(new Task(task, tick + delay, period));
		// Ids count up from 1 and no task can be cancelled, unlike Bukkit's scheduler.
		return tasks.size();
	}

	/** Runs that many server ticks, one at a time. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; ++i) {
			++tick;
			for (Task t : new ArrayList<Task>(tasks)) {
				if (tick >= t.next) {
					t.next += t.period;
					t.task.run();
				}
			}
		}
	}

	/** Runs each @EventHandler method of the registered listeners whose parameter takes the event. */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener l : listeners) {
			// Only public handlers run, in no set order; Bukkit also runs non-public ones, ordered
			// by priority.
			for (Method m : l.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1
						&& m.getParameterTypes()[0].isInstance(event)) {
					// A handler's exception escapes here; Bukkit catches and logs it.
					m.invoke(l, event);
				}
			}
		}
	}

	/** A player joins at the spawn of the first world. */
	public Player join(String name, double balance, String... permissions) {
		Player p = new Player(name, worlds.get(0).getSpawnLocation(), permissions);
		players.put(name, p);
		if (bank != null) {
			bank.balances.put(p, balance);
		}
		System.out.println(name + " joined as entity " + p.getEntityId());
		return p;
	}

	/** The player types a line such as "/mirror buy"; the commands that plugin.yml lists go to the plug-in. */
	public void command(Player p, String line) {
		String[] words = line.substring(1).trim().split(" +");
		if (((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
			// The result is dropped; Bukkit shows the plugin.yml usage when it is false.
			plugin.onCommand(p, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			p.sendMessage("Unknown command.");
		}
	}

	/** A click in the air with the first stack of the inventory in hand. */
	public void click(Player p, Action action) throws ReflectiveOperationException {
		callEvent(new PlayerInteractEvent(p, action, p.getInventory().isEmpty() ? null : p.getInventory().get(0)));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(Arrays.asList(args).contains("vault"));
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split(" +");
			Player p = server.players.get(w[0]);
			try {
				if (w[0].equals("join")) {
					server.join(w[1], Double.parseDouble(w[2]), Arrays.copyOfRange(w, 3, w.length));
				} else if (w[0].equals("wait")) {
					server.tick(Integer.parseInt(w[1]));
					for (World world : server.worlds) {
						for (Map.Entry<Effect, List<Location>> e : world.effects.entrySet()) {
							System.out.println(e.getKey() + " particles: " + e.getValue().size());
						}
						world.effects.clear();
					}
				} else if (p == null) {
					System.out.println("no player or line: " + line);
				} else if (w[1].startsWith("/")) {
					server.command(p, line.trim().substring(w[0].length()).trim());
				} else if (w[1].equals("right") || w[1].equals("left")) {
					server.click(p, w[1].equals("right") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR);
				} else if (w[1].equals("move")) {
					p.walk(new Location(p.getWorld(), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
				} else if (w[1].equals("look")) {
					System.out.println(p.getName() + " at " + p.getLocation() + (server.bank == null ? "" : ", balance " + server.bank.getBalance(p)));
					for (ItemStack item : p.getInventory()) {
						System.out.println("  " + item.getType() + " x" + item.getAmount() + " " + ChatColor.stripColor(String.valueOf(item.getItemMeta().getLore())));
					}
				} else {
					System.out.println("unknown line: " + line);
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
	}

	private static class Task {
		final Runnable task;
		final long period;
		long next;

		Task(Runnable task, long next, long period) {
			this.task = task;
			this.next = next;
			this.period = period;
		}
	}

	/** The in-memory economy provider: a balance per player. */
	public static class Bank implements Economy {
		final Map<Player, Double> balances = new HashMap<Player, Double>();

		@Override
		public double getBalance(Player player) {
			return balances.getOrDefault(player, 0.0);
		}

		@Override
		public void withdrawPlayer(Player player, double amount) {
			balances.put(player, getBalance(player) - amount);
		}
	}
}
