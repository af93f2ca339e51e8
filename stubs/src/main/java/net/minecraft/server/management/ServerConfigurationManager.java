// Stand-in for the Forge-and-Bukkit server: moves entities between dimensions.
package net.minecraft.server.management;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;

public class ServerConfigurationManager {
	/**
	 * The caller has taken the entity out of its old world. A living entity is placed by the
	 * teleporter from its own position and yaw, then added to the new world.
	 */
	public void transferEntityToWorld(Entity entity, int old_dimension, WorldServer old_world, WorldServer new_world, Teleporter teleporter) {
		if(entity.field_70128_L) return;
		teleporter.func_77185_a(entity, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, entity.field_70177_z);
		new_world.func_72838_d(entity);
	}
	/**
	 * Follows a player into its new world. The stand-in keeps no chunk watchers, so there is
	 * nothing to move.
	 */
	public void func_72375_a(EntityPlayerMP player, WorldServer old_world) { }
}
