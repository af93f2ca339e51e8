/*
 * Reads and sets a world border's center as "x,z" text. The border is reached only through
 * reflected methods handed to the constructor. get calls the world's border getter, then the
 * center getter, and joins the Location's X and Z with a comma. set parses that same form and
 * passes both doubles to the center setter.
 */
package dorlatix.minecraft.worldmgr;

import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.World;

public class BukkitWorldBorderCenterProperty implements BukkitWorldProperty {
	/**
	 * These reflected methods must match their roles: one takes a World and returns its border,
	 * one returns a Location from the border, and one accepts two doubles.
	 */
	private Method bukkit_world_get_world_border_method, bukkit_worldborder_get_center_method, bukkit_worldborder_set_center_method;
	public BukkitWorldBorderCenterProperty(Method bukkit_world_get_world_border_method, Method bukkit_worldborder_get_center_method, Method bukkit_worldborder_set_center_method) {
		this.bukkit_world_get_world_border_method = bukkit_world_get_world_border_method;
		this.bukkit_worldborder_get_center_method = bukkit_worldborder_get_center_method;
		this.bukkit_worldborder_set_center_method = bukkit_worldborder_set_center_method;
	}
	public String get(World world) throws Exception {
		Object world_border = bukkit_world_get_world_border_method.invoke(world);
		Location location = (Location)bukkit_worldborder_get_center_method.invoke(world_border);
		StringBuilder builder = new StringBuilder();
		builder.append(location.getX()).append(',').append(location.getZ());
		return builder.toString();
	}
	public void set(World world, String value) throws Exception {
		Double[] value_array;
		int index = value.indexOf(',');
		// Exactly one comma is required: "10,-5" passes, while "10" or "1,2,3" is rejected before
		// any reflective call.
		if(index == -1 || value.indexOf(',', index + 1) != -1)
			throw new IllegalArgumentException("Invalid coordinate specification");
		// Double.valueOf throws NumberFormatException when either side is not a number, for
		// example "a,5".
		value_array = new Double[] { Double.valueOf(value.substring(0, index)), Double.valueOf(value.substring(index + 1)) };
		Object world_border = bukkit_world_get_world_border_method.invoke(world);
		// Casting the Double array to Object[] spreads it into the two arguments (x, z), instead
		// of passing the array as one argument.
		bukkit_worldborder_set_center_method.invoke(world_border, (Object[])value_array);
	}
}
