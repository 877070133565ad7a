/*
 * Processes every queued TeleportRequest once per server tick. While a request counts down,
 * leaving its locked block aborts it; otherwise effects are drawn around the locked position. At
 * zero the player is hidden from others and lightning strikes the start. Forty-one ticks later the
 * player is teleported, with lightning and an explosion effect at the destination.
 */
package pellatec.bukkit.magicMirror;

import com.comphenix.packetwrapper.WrapperPlayServerEntityDestroy;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class TeleportScheduler {

	Runnable r = new Runnable() 
	{	
		@Override
		public void run() 
		{	
			for (int i = 0; i < list.size(); ++i) 
			{
				// Removing and stepping i back keeps the loop from skipping the element that
				// shifts into this index.
				if (list.get(i).toRemove) {
					list.remove(i); 
					--i; 
					continue;
				}
				
				TeleportRequest tpReq = list.get(i);
				
				if (!tpReq.CanTeleport()) 
				{
					if(	tpReq.lockedPos.getBlockX() != tpReq.p.getLocation().getBlockX() || 
							tpReq.lockedPos.getBlockY() != tpReq.p.getLocation().getBlockY() || 
								tpReq.lockedPos.getBlockZ() != tpReq.p.getLocation().getBlockZ())
						{
							Main.GetInstance().SendMessage(tpReq.p, ChatColor.RED + "You've moved! Teleportation aborted!");
							tpReq.Remove();
							// revisit this index so the flagged request is dropped
							--i;
							continue;
						}
					
					tpReq.Count();
					
					// countdown effects around the locked position
					World w = tpReq.lockedPos.getWorld();
					for (int j=0; j<4*Main.RADIUS; ++j) {
						// Draws a spoke from the centre to the circle, with 4 points per block of
						// radius (0, 0.25 up to 1.75 when RADIUS is 2). It turns 18 degrees per
						// elapsed tick, which is one full turn each second.
						Point p = Point.Add(new Point(tpReq.lockedPos.getX(), tpReq.lockedPos.getY(), tpReq.lockedPos.getZ()), Point.Rotate(new Point(j/4.0, 0, 0), Math.abs(Main.TP_TIME*20 - tpReq.ticksLeft)*18));
						w.playEffect(new Location(w, p.x, p.y, p.z), Effect.HAPPY_VILLAGER, 1);
					}
					for (int j=0; j<100; ++j) {
						// 100 points 3.6 degrees apart form the full circle of radius RADIUS.
						Point p = Point.Add(new Point(tpReq.lockedPos.getX(), tpReq.lockedPos.getY(), tpReq.lockedPos.getZ()), Point.Rotate(new Point(Main.RADIUS, 0, 0), 3.6*j));
						w.playEffect(new Location(w, p.x, p.y, p.z), Effect.VOID_FOG, 1);
					}
					continue;
				}
				
				// Runs on the tick when ticksLeft is 0. After that the count goes negative, ticks
				// -1 to -40 do nothing, and at -41 the teleport branch fires.
				if(Math.abs(tpReq.ticksLeft)<1) {
					HidePlayer(tpReq.p);
					tpReq.lockedPos.getWorld().strikeLightningEffect(tpReq.lockedPos);
				}
				else if(Math.abs(tpReq.ticksLeft) > 40) {
					tpReq.requestedPos.getWorld().strikeLightningEffect(tpReq.requestedPos);
					World w = tpReq.requestedPos.getWorld();
					w.playEffect(new Location(w, tpReq.requestedPos.getX(), tpReq.requestedPos.getY(), tpReq.requestedPos.getZ()), Effect.EXPLOSION_HUGE, 100);
					tpReq.p.teleport(tpReq.requestedPos);
					tpReq.Remove();
				}
				
				tpReq.Count();
			}
		}
	};
	
	List<TeleportRequest> list;

	public TeleportScheduler() 
	{
 		list = new ArrayList<TeleportRequest>();
 		
 		// Delay and period of 1 tick; the task runs on the main thread, the same thread on which
 		// the interaction handler calls AddRequest.
 		Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.GetInstance(), r, 1, 1);
		
	}
	
	public void AddRequest(TeleportRequest tpReq) 
	{
		list.add(tpReq);
	}
	
	/**
	 * Sends an entity-destroy packet for p to each other player in p's world, so their clients
	 * stop showing p; the server-side entity is not removed.
	 */
	public void HidePlayer(Player p) {
		for(Player p1 : p.getWorld().getPlayers()) {
			if (!p1.equals(p)) {
				WrapperPlayServerEntityDestroy wp = new WrapperPlayServerEntityDestroy();
				wp.setEntityIds(new int[]{p.getEntityId()});
				wp.sendPacket(p1);
			}
		}
	}
}
