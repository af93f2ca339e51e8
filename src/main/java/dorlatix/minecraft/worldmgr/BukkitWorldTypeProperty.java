/*
 * Reports the world type's name in lower case. Setting it always throws, because the property is
 * read-only.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public class BukkitWorldTypeProperty implements BukkitWorldProperty {
	public String get(World world) throws Exception { return world.getWorldType().getName().toLowerCase(); }
	public void set(World world, String value) throws Exception { throw new UnsupportedOperationException("Property is read only"); }
}
