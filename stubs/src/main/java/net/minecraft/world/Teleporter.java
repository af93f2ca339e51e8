// Stand-in for the Forge-and-Bukkit server: places entities that change dimension.
package net.minecraft.world;

import net.minecraft.entity.Entity;

public class Teleporter {
	protected final WorldServer world;

	public Teleporter(WorldServer world) { this.world = world; }
	/**
	 * Places an entity arriving in the world. The stand-in has no portals, so the entity stays
	 * where it is.
	 */
	public void func_77185_a(Entity entity, double x, double y, double z, float yaw) { }
}
