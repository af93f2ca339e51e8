/*
 * Contract for one world setting that is read and written as text; either method may throw.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public interface BukkitWorldProperty {
	public String get(World world) throws Exception;
	public void set(World world, String value) throws Exception;
}
