// Stand-in for Bukkit's PlayerInventory: the player's stacks in order, 36 slots; remove takes a stack out.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerInventory extends ArrayList<ItemStack> {
	static final int SLOTS = 36;

	/** Each item takes a free slot; those that find none come back, by their index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; ++i) {
			// Unlike Bukkit, never merges matching stacks.
			if (size() < SLOTS) {
				add(items[i].clone());
			} else {
				leftover.put(i, items[i]);
			}
		}
		return leftover;
	}
}
