/*
 * Holds one pending teleport: the player, the block they must stay in, the destination, a tick
 * countdown and a removal flag, all read and advanced by TeleportScheduler on each tick.
 */
package pellatec.bukkit.magicMirror;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TeleportRequest {
	
	public static final int TICKS=120;

	/**
	 * Read from Main.TP_TIME when the request is created, at 20 ticks per second; it keeps
	 * counting below zero after the countdown.
	 */
	int ticksLeft = Main.TP_TIME * 20;
	
	Player p;
	
	Location lockedPos;
	
	Location requestedPos;
	
	/**
	 * Set by Remove; the scheduler drops the request the next time it reaches it.
	 */
	boolean toRemove;
	
	public TeleportRequest(Player p, Location lockedPos, Location requestedPos) {
		this.p = p;
		this.lockedPos = lockedPos;
		this.requestedPos = requestedPos;
	}
	
	public boolean CanTeleport() {
		if (ticksLeft < 1)
			return true;
		return false;
	}
	
	public boolean IsTeleporting() {
		if (ticksLeft < 1) {
			return true;
		}
		return false;
	}
	
	public void Remove() {
		toRemove = true;
	}
	
	public void Count() {
		ticksLeft--;
	}
	
	/**
	 * Compares block coordinates only, so moving within the same block still counts as staying.
	 */
	public boolean CheckLoc() {
		if( p.getLocation().getBlockX() == lockedPos.getBlockX() && 
			p.getLocation().getBlockY() == lockedPos.getBlockY() && 
			p.getLocation().getBlockZ() == lockedPos.getBlockZ())
			return true;
		return false;
	}

}
