// Stand-in for Bukkit's Enchantment: the one enchantment the plug-in adds.
package org.bukkit.enchantments;

public enum Enchantment {
	DURABILITY
}
