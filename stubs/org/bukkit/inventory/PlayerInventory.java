// Stand-in for Bukkit's PlayerInventory: the player's stacks in order; remove takes a stack out.
package org.bukkit.inventory;

import java.util.ArrayList;

public class PlayerInventory extends ArrayList<ItemStack> {
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			add(item.clone());
		}
	}
}
