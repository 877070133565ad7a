// Stand-in for PacketWrapper's entity-destroy packet: delivers the ids to the stand-in player's client.
package com.comphenix.packetwrapper;

import org.bukkit.entity.Player;

public class WrapperPlayServerEntityDestroy {
	private int[] entityIds = new int[0];

	public void setEntityIds(int[] entityIds) {
		this.entityIds = entityIds.clone();
	}

	public void sendPacket(Player receiver) {
		for (int id : entityIds) {
			receiver.destroyedEntities.add(id);
			System.out.println(receiver.getName() + " received entity-destroy of " + id);
		}
	}
}
