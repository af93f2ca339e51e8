/*
 * Reports the world seed as a decimal string. Setting it always throws, because the property is
 * read-only.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public class BukkitWorldSeedProperty implements BukkitWorldProperty {
	public String get(World world) throws Exception { return String.valueOf(world.getSeed()); }
	public void set(World world, String value) throws Exception {
		throw new UnsupportedOperationException("Property is read only");
	}
}
