/*
 * Reports the world's maximum height. It stores a new height on the world's provider only when
 * Minecraft Forge is available.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public class BukkitWorldMaxHeightProperty implements BukkitWorldProperty {
	public String get(World world) throws Exception { return String.valueOf(world.getMaxHeight()); }
	public void set(World world, String value) throws Exception {
		if(!BukkitPlugin.is_minecraftforge_available()) throw new UnsupportedOperationException("This operation requires Minecraft Forge");
		// Integer.decode accepts decimal, hex such as "0x100" and octal with a leading zero.
		BukkitPlugin.set_custom_world_provider_max_height(BukkitPlugin.get_world_provider(world), Integer.decode(value));
	}
}
