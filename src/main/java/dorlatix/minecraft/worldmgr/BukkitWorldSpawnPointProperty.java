/*
 * Reads the spawn location as whole block coordinates "x,y,z" and sets it from the same text form.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.Location;
import org.bukkit.World;

public class BukkitWorldSpawnPointProperty implements BukkitWorldProperty {
	public String get(World world) throws Exception {
		Location location = world.getSpawnLocation();
		return String.format("%d,%d,%d", location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}
	public void set(World world, String value) throws Exception {
		int[] result = BukkitPlugin.parse_coordinate(value, 3);
		// The parser is asked for three components, and a null result is treated as unparsable
		// input, so the spawn stays unchanged.
		if(result == null) throw new IllegalArgumentException("Invalid coordinate");
		world.setSpawnLocation(result[0], result[1], result[2]);
	}
}
