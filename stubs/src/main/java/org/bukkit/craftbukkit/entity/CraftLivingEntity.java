// Stand-in for the Forge-and-Bukkit server: the Bukkit view of a server entity, named by its custom name.
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import net.minecraft.entity.Entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerTeleportEvent;

public class CraftLivingEntity implements LivingEntity {
	protected final Entity handle;
	protected final String name;

	public CraftLivingEntity(Entity handle, String name) {
		this.handle = handle;
		this.name = name;
		handle.bukkit_entity = this;
	}
	public UUID getUniqueId() { return handle.unique_id; }
	public int getEntityId() { return handle.entity_id; }
	public World getWorld() { return handle.field_70170_p.bukkit_world; }
	public Location getLocation() { return new Location(getWorld(), handle.field_70165_t, handle.field_70163_u, handle.field_70161_v); }
	public String getCustomName() { return name; }

	/**
	 * Moves the entity into the location's world at its coordinates, without a word.
	 */
	public void place(Location location) {
		if(handle.field_70170_p != null) handle.field_70170_p.field_72996_f.remove(handle);
		((CraftWorld)location.getWorld()).getHandle().func_72838_d(handle);
		handle.func_70107_b(location.getX(), location.getY(), location.getZ());
	}
	/**
	 * Unlike Bukkit, this always succeeds, fires no event and prints the move.
	 */
	public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
		place(location);
		System.out.println(String.format("%s moved to %s at %s, %s, %s", name, location.getWorld().getName(), location.getX(), location.getY(), location.getZ()));
		return true;
	}
}
