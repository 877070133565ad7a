// Stand-in for Bukkit's Effect: the particle effects the plug-in plays.
package org.bukkit;

public enum Effect {
	HAPPY_VILLAGER, VOID_FOG, EXPLOSION_HUGE
}
