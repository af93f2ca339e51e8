/*
 * Reads the force-freeze-block flag of the world's provider as "on" or "off" and sets it from
 * off/on text. Both directions go through plugin helpers.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public class BukkitWorldForceFreezeBlockProperty implements BukkitWorldProperty {
	public String get(World world) throws Exception { return BukkitPlugin.is_world_provider_force_freeze_block(BukkitPlugin.get_world_provider(world)) ? "on" : "off"; }
	public void set(World world, String value) throws Exception {
		BukkitPlugin.set_custom_world_provider_force_freeze_block(BukkitPlugin.get_world_provider(world), BukkitPlugin.parse_off_on_value(value));
	}
}
