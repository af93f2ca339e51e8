/*
 * Reads whether the world is thundering as "on" or "off" and sets it from off/on text through the
 * plugin parser.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public class BukkitWorldThunderingProperty implements BukkitWorldProperty {
	public String get(World world) throws Exception { return world.isThundering() ? "on" : "off"; }
	public void set(World world, String value) throws Exception {
		world.setThundering(BukkitPlugin.parse_off_on_value(value));
	}
}
