// Stand-in for the Forge-and-Bukkit server: an entity as the plugin sees it.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;

public interface Entity {
	public UUID getUniqueId();
	public int getEntityId();
	public World getWorld();
	public Location getLocation();
	public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);
}
