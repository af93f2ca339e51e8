// Stand-in for the Forge-and-Bukkit server: a living entity, which may have a custom name.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
	public String getCustomName();
}
