/*
 * Plugin entry point that looks up a Vault economy, loads prices and timings from config into
 * static fields, registers the interaction listener and builds the template mirror item. The
 * static fields and the template are shared with the listener, the scheduler and each teleport
 * request, so loadConfig runs before any of them read the values. The /mirror command sells or
 * hands out copies of the template, and SendMessage gives every class one prefixed chat style.
 */
package pellatec.bukkit.magicMirror;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Set in the constructor rather than in onEnable, so GetInstance already returns the plugin
	 * when onEnable constructs the listener and its scheduler.
	 */
	private static Main instance;
	
	public static ItemStack mirrorItem;

	// teleportation time
	public static int TP_TIME = 5;
	
	// prices
	public static int MIRROR_PRICE = 100;
	public static int TP_PRICE = 5;
	
	/**
	 * Radius in blocks of the effect circle drawn around a waiting player.
	 */
	public static int RADIUS = 2;
	
	/**
	 * Price of moving a mirror's target with a left click.
	 */
	public static int CHANGE_PRICE = 25;
	
	public Main() {
		instance = this;
	}
	
	@Override
	public void onEnable() {
		
		// A null economy afterwards makes buying, teleporting and retargeting free everywhere.
		setupEconomy();
		
		loadConfig();
		
		// Constructing the listener also creates its TeleportScheduler, which starts a task that
		// repeats every tick.
		Bukkit.getServer().getPluginManager().registerEvents(new MainListener(), this);
		
		// setup mirror template item
		mirrorItem = new ItemStack(Material.WATCH);
		
		ItemMeta im = mirrorItem.getItemMeta();
		im.setDisplayName(ChatColor.GOLD + "Magic Mirror");
		List<String> lore = new ArrayList<String>();
		lore.add(ChatColor.GRAY + "Left Click: change position");
		lore.add(ChatColor.GRAY + "Right Click: teleport");
		// The default target is the spawn point of the first loaded world.
		World spawnWorld = Bukkit.getWorlds().get(0);
		lore.add(ChatColor.MAGIC + "world: " + spawnWorld.getUID().toString() + " x: " + Integer.toString(spawnWorld.getSpawnLocation().getBlockX()) + " " + "y: " + Integer.toString(spawnWorld.getSpawnLocation().getBlockY()) + " " + "z: " + Integer.toString(spawnWorld.getSpawnLocation().getBlockZ()));
		im.setLore(lore);
		
		mirrorItem.setItemMeta(im);
	
		// addUnsafeEnchantment skips the level limit check, so level 10 is accepted.
		mirrorItem.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
	}
	
	@Override
	public void onDisable() {
		
	}
	
	protected void loadConfig() {
		
		getConfig().addDefault("tpTime", TP_TIME);
		getConfig().addDefault("mirrorPrice", MIRROR_PRICE);
		getConfig().addDefault("tpPrice", TP_PRICE);
		getConfig().addDefault("changePrice", CHANGE_PRICE);
		getConfig().addDefault("circleRadius", RADIUS);
		
		// Defaults are seeded from the current static values, and copyDefaults plus saveConfig
		// write any missing keys before the values are read back, so a fresh install gets 5, 100,
		// 5, 25 and 2.
		getConfig().options().copyDefaults(true);
        saveConfig();
        
        TP_TIME = getConfig().getInt("tpTime");
		MIRROR_PRICE = getConfig().getInt("mirrorPrice");
		TP_PRICE = getConfig().getInt("tpPrice");
		CHANGE_PRICE = getConfig().getInt("changePrice");
		RADIUS = getConfig().getInt("circleRadius");
	}
	
	public static Main GetInstance() {
		return instance;
	}
	
	public Economy economy = null;
	
	private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
 
        // onEnable ignores this result; callers test the economy field for null instead.
        return (economy != null);
    }
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String name, String[] args) {
		
		// Commands from non-player senders do nothing but still return true.
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if (name.equalsIgnoreCase("mirror")) {
				if (args.length > 0 && args[0].equals("buy")) {
					if(!p.hasPermission("magicMirror.buy")) {
						SendMessage(p, "You cannot buy magic mirror via command!");
						return true;
					}
					// Holders of magicMirror.op skip payment, as they do in the listener.
					if (economy != null && !p.hasPermission("magicMirror.op")) {
						if (MIRROR_PRICE > economy.getBalance(p)) {
							SendMessage(p, ChatColor.RED + "You don't have enough money to buy magic mirror!");
							return true;
						} else {
							// The mirror goes in first; it is paid only when it found a slot.
							if (!p.getInventory().addItem(mirrorItem.clone()).isEmpty()) {
								SendMessage(p, ChatColor.RED + "Your inventory is full!");
								return true;
							}
							economy.withdrawPlayer(p, MIRROR_PRICE);
							SendMessage(p, ChatColor.GREEN + "You've bought magic mirror!");
							return true;
						}
					} else {
						// Free path, taken when no economy is present or the sender has
						// magicMirror.op.
						if (!p.getInventory().addItem(mirrorItem).isEmpty()) {
							SendMessage(p, ChatColor.RED + "Your inventory is full!");
							return true;
						}
						SendMessage(p, ChatColor.GREEN + "You've bought magic mirror!");
						return true;
					}
				} else if (args.length > 5 && args[0].equals("spawn")) {
					if (!p.hasPermission("magicMirror.spawn")) {
						
						SendMessage(p, ChatColor.DARK_RED + "You have insufficient permissions."); 
						
						return true;
					}
					
					try {
						ItemStack item = mirrorItem.clone();
						
						ItemMeta im = item.getItemMeta();
						
						List<String> lore = im.getLore();
						
						// Coordinates are parsed here, before anything is added, so a non-integer
						// value reaches the catch and no item is given.
						lore.set(2, ChatColor.MAGIC + "world: " + p.getWorld().getUID().toString() + " x: " + Integer.parseInt(args[2]) + " y: " + Integer.parseInt(args[3]) + " z: " + Integer.parseInt(args[4]));
						
						// Any value other than true, ignoring case, makes a reusable mirror; the
						// marker becomes lore index 3, which IsOneTime reads.
						if (args[5].equalsIgnoreCase("true")) {
							lore.add(ChatColor.GRAY + "One-time usage");
						}
						
						im.setLore(lore);
						
						item.setItemMeta(im);
						
						item.setAmount(Integer.parseInt(args[1]));
						
						p.getInventory().addItem(item);
						
					} catch (Exception ex) {
						SendMessage(p, ChatColor.RED + " Bad parameters! Usage: /mirror spawn <amount> <x> <y> <z> <false/true>. Only integers!");
					}
					return true;
				}
				// Any other argument, or none, shows the configured prices.
				SendMessage(p, ChatColor.AQUA + "Magic mirror price: " + Integer.toString(MIRROR_PRICE));
				SendMessage(p, ChatColor.GOLD + "Position change price: " + Integer.toString(CHANGE_PRICE));
				SendMessage(p, ChatColor.GREEN + "Teleportation price: " + Integer.toString(TP_PRICE));
			} 
		}
		
		return true;
	}
	
	// sends messages in one style, with the plugin prefix
	public void SendMessage(Player p, String msg) {
		p.sendMessage(ChatColor.GOLD + "[" + ChatColor.GREEN + "MAGIC-MIRROR" + ChatColor.GOLD + "] " + ChatColor.RESET + msg);
	}
}
