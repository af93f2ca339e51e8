/*
 * Reads a world border's size as text through two reflected methods, the world's border getter and
 * the border's size getter. It sets the size by parsing a double and delegating to the plugin's
 * border-size helper.
 */
package dorlatix.minecraft.worldmgr;

import java.lang.reflect.Method;

import org.bukkit.World;

public class BukkitWorldBorderSizeProperty implements BukkitWorldProperty {
	private Method bukkit_world_get_world_border_method, bukkit_worldborder_get_size_method;
	public BukkitWorldBorderSizeProperty(Method bukkit_world_get_world_border_method, Method bukkit_worldborder_get_size_method) {
		this.bukkit_world_get_world_border_method = bukkit_world_get_world_border_method;
		this.bukkit_worldborder_get_size_method = bukkit_worldborder_get_size_method;
	}
	/**
	 * The size getter's result is cast to Double, so it must return a boxed double. toString then
	 * gives forms such as "100.0".
	 */
	public String get(World world) throws Exception { return ((Double)bukkit_worldborder_get_size_method.invoke(bukkit_world_get_world_border_method.invoke(world))).toString(); }
	public void set(World world, String value) throws Exception {
		BukkitPlugin.set_world_border_size(bukkit_world_get_world_border_method.invoke(world), Double.valueOf(value));
	}
}
