/*
 * Maps the daytime mode of the world's provider to "always", "never" or "normal". It sets the mode
 * from text through the plugin's daytime parser.
 */
package dorlatix.minecraft.worldmgr;

import org.bukkit.World;

public class BukkitWorldDayTimeProperty implements BukkitWorldProperty {
	public String get(World world) throws Exception {
		switch(BukkitPlugin.get_custom_world_provider_daytime(BukkitPlugin.get_world_provider(world))) {
			case CustomWorldProviderDayTime.ALWAYS_DAYTIME:
				return "always";
			case CustomWorldProviderDayTime.NEVER_DAYTIME:
				return "never";
		}
		// Any mode other than always or never, including normal, reads back as "normal".
		return "normal";
	}
	public void set(World world, String value) throws Exception {
		BukkitPlugin.set_custom_world_provider_daytime(BukkitPlugin.get_world_provider(world), BukkitPlugin.parse_custom_world_provider_daytime_value(value));
	}
}
