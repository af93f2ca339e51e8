/*
 * Reads a world's auto-save flag as "on" or "off" and sets it from such text through the plugin's
 * off/on parser.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public class BukkitWorldAutoSaveProperty implements BukkitWorldProperty {
	public String get(World world) throws Exception { return world.isAutoSave() ? "on" : "off"; }
	public void set(World world, String value) throws Exception {
		world.setAutoSave(BukkitPlugin.parse_off_on_value(value));
	}
}
