/*
 * Turns clicks with a mirror into actions. A right click charges the teleport price and queues a
 * delayed teleport to the target stored in the lore. A left click charges the change price and
 * rewrites that target to the player's current block. Payment is skipped when no economy is
 * present or the player has magicMirror.op. Mirrors are recognised and decoded purely from lore
 * text, so the layout built in Main.onEnable must match IsMirror, IsOneTime and ReadLocation.
 */
package pellatec.bukkit.magicMirror;

import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainListener implements Listener {
	
	/**
	 * One scheduler per listener; its constructor starts the per-tick task that processes every
	 * queued request.
	 */
	TeleportScheduler tpScheduler = new TeleportScheduler();
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent ev) {
		
		if (ev.getAction().equals(Action.RIGHT_CLICK_AIR) || ev.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
		
			if (ev.getItem() != null && IsMirror(ev.getItem())) {
				if(!ev.getPlayer().hasPermission("magicMirror.use")) {
					Main.GetInstance().SendMessage(ev.getPlayer(), ChatColor.DARK_RED + "You cannot use magic mirror!");
					return;
				}
				if (Main.GetInstance().economy == null || ev.getPlayer().hasPermission("magicMirror.op")) {
					
					// This only queues the request, and the scheduler moves the player later, but
					// a one-time mirror is used up right away.
					teleport(ev.getPlayer(), ev.getItem());
					
					if (IsOneTime(ev.getItem())) {
						// The last one-time mirror in a stack is removed from the inventory;
						// otherwise the stack shrinks by one, so 3 becomes 2.
						if (ev.getItem().getAmount() < 2) {
							ev.getPlayer().getInventory().remove(ev.getItem());
						} else {
							ev.getItem().setAmount(ev.getItem().getAmount() - 1);
						}
					}
				} else if (Main.TP_PRICE > Main.GetInstance().economy.getBalance(ev.getPlayer())) {
					Main.GetInstance().SendMessage(ev.getPlayer(), ChatColor.RED + "You don't have enough money to teleport!");
				} else {
					// The price is taken when the request is queued, before the countdown starts.
					Main.GetInstance().economy.withdrawPlayer(ev.getPlayer(), Main.TP_PRICE);
					
					teleport(ev.getPlayer(), ev.getItem());
					
					if (IsOneTime(ev.getItem())) {
						if (ev.getItem().getAmount() < 2) {
							ev.getPlayer().getInventory().remove(ev.getItem());
						} else {
							ev.getItem().setAmount(ev.getItem().getAmount() - 1);
						}
					}
				}
			}
		}
		
		else if (ev.getAction().equals(Action.LEFT_CLICK_AIR) || ev.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			if (ev.getItem() != null && IsMirror(ev.getItem())) {
				if(!ev.getPlayer().hasPermission("magicMirror.change")) {
					Main.GetInstance().SendMessage(ev.getPlayer(), ChatColor.RED + "You cannot change target position!");
					return;
				}
				if(Main.GetInstance().economy == null || ev.getPlayer().hasPermission("magicMirror.op")) {
					ItemMeta im = ev.getItem().getItemMeta();
					List<String> lore = im.getLore();
					// Writes the same layout as Main's template so ReadLocation can split it:
					// world UUID, then the block x, y and z of the player's location.
					lore.set(2, ChatColor.MAGIC + "world: " + ev.getPlayer().getLocation().getWorld().getUID().toString() + " x: " + Integer.toString(ev.getPlayer().getLocation().getBlockX()) + " y: " + Integer.toString(ev.getPlayer().getLocation().getBlockY()) + " z: " + Integer.toString(ev.getPlayer().getLocation().getBlockZ()));
					im.setLore(lore);
					ev.getItem().setItemMeta(im);
					Main.GetInstance().SendMessage(ev.getPlayer(), ChatColor.GREEN + "You've set new teleport position!");
				} else if (Main.CHANGE_PRICE > Main.GetInstance().economy.getBalance(ev.getPlayer())) {
					Main.GetInstance().SendMessage(ev.getPlayer(), ChatColor.RED + "You don't have enough money to set new position!");
				} else {
					Main.GetInstance().economy.withdrawPlayer(ev.getPlayer(), Main.CHANGE_PRICE);
					ItemMeta im = ev.getItem().getItemMeta();
					List<String> lore = im.getLore();
					lore.set(2, ChatColor.MAGIC + "world: " + ev.getPlayer().getLocation().getWorld().getUID().toString() + " x: " + Integer.toString(ev.getPlayer().getLocation().getBlockX()) + " y: " + Integer.toString(ev.getPlayer().getLocation().getBlockY()) + " z: " + Integer.toString(ev.getPlayer().getLocation().getBlockZ()));
					im.setLore(lore);
					ev.getItem().setItemMeta(im);
					Main.GetInstance().SendMessage(ev.getPlayer(), ChatColor.GREEN + "You've set new teleport position!");
				}
			}
		}
	}
	
	/**
	 * True for an item of the template's material whose first two lore lines match the template's
	 * and which has a third line to hold the target; the display name is not checked.
	 */
	public boolean IsMirror(ItemStack is) {

		if (is.getItemMeta() != null && is.getItemMeta().getLore() != null && is.getItemMeta().getLore().size() > 2 &&
			is.getType().equals(Main.mirrorItem.getType()) &&
				is.getItemMeta().getLore().get(0).equals(Main.mirrorItem.getItemMeta().getLore().get(0)) &&
				is.getItemMeta().getLore().get(1).equals(Main.mirrorItem.getItemMeta().getLore().get(1))) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * A mirror is one-time only when its fourth lore line is exactly the gray marker added by
	 * /mirror spawn.
	 */
	public boolean IsOneTime(ItemStack is) {

		if (is.getItemMeta() != null && is.getItemMeta().getLore() != null && is.getItemMeta().getLore().size() > 3 &&
				is.getItemMeta().getLore().get(3).equals(ChatColor.GRAY + "One-time usage")) {

			return true;
		} else {
			return false;
		}
	}
	
	private void teleport(Player player, ItemStack mirror){
		
		// The announced time is TP_TIME plus two seconds because the scheduler moves the player 41
		// ticks after the countdown reaches zero; with TP_TIME 5 that is 141 ticks, about 7
		// seconds.
		Main.GetInstance().SendMessage(player, ChatColor.WHITE + "Teleportation in approx. " + Integer.toString(Main.TP_TIME+2) + " seconds!");
		
		// The player's position now becomes the locked position that the scheduler checks against
		// on each tick.
		tpScheduler.AddRequest(new TeleportRequest(player, player.getLocation(), ReadLocation(mirror)));
	}
	
	private Location ReadLocation(ItemStack magicMirror) {
		
		// Splitting on spaces gives the colour-prefixed label, the UUID, then "x:", X, "y:", Y,
		// "z:", Z, so indexes 1, 3, 5 and 7 hold the values.
		String[] loc = magicMirror.getItemMeta().getLore().get(2).split("\\ ");
		
		// The coordinates are whole block numbers, so the player lands on the block's corner, not
		// its centre.
		return new Location(Bukkit.getWorld(UUID.fromString(loc[1])), Integer.parseInt(loc[3]), Integer.parseInt(loc[5]), Integer.parseInt(loc[7]));
	}
}
