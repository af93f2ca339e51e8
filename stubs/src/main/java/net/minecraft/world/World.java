// Stand-in for the Forge-and-Bukkit server: a server-side world and the entities in it.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;

import org.bukkit.craftbukkit.CraftWorld;

public class World {
	public WorldProvider field_73011_w;
	public final List<Entity> field_72996_f = new ArrayList<Entity>();
	public int dimension;
	public CraftWorld bukkit_world;

	/**
	 * Adds an entity to this world.
	 */
	public void func_72838_d(Entity entity) {
		field_72996_f.add(entity);
		entity.field_70170_p = this;
		entity.field_71093_bK = dimension;
	}
	/**
	 * Takes a player entity out of this world and marks it dead.
	 */
	public void func_72973_f(Entity entity) {
		field_72996_f.remove(entity);
		entity.field_70128_L = true;
	}
}
