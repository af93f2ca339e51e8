// Stand-in for the Forge-and-Bukkit server: a server-side entity, which holds its world and position.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.world.World;

import org.bukkit.craftbukkit.entity.CraftLivingEntity;

public class Entity {
	private static int next_entity_id = 1;
	public final int entity_id = next_entity_id++;
	public final UUID unique_id = UUID.randomUUID();
	public World field_70170_p;
	public int field_71093_bK;
	public boolean field_70128_L;
	public double field_70165_t, field_70163_u, field_70161_v;
	public float field_70177_z;
	public CraftLivingEntity bukkit_entity;

	/**
	 * Sets only the coordinates. The game's setPosition also moves the bounding box.
	 */
	public void func_70107_b(double x, double y, double z) {
		field_70165_t = x;
		field_70163_u = y;
		field_70161_v = z;
	}
}
