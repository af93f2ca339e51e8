// Stand-in for the Forge-and-Bukkit server: the Bukkit view of a world's border.
package org.bukkit.craftbukkit;

import org.bukkit.Location;
import org.bukkit.World;

public class CraftWorldBorder implements org.bukkit.WorldBorder {
	private final World world;
	private final net.minecraft.world.border.WorldBorder handle = new net.minecraft.world.border.WorldBorder();

	public CraftWorldBorder(World world) { this.world = world; }
	public Location getCenter() { return new Location(world, handle.center_x, 0, handle.center_z); }
	/**
	 * The center is kept within the server-side coordinate limit, and the size within twice it.
	 */
	public void setCenter(double x, double z) {
		handle.center_x = Math.max(-handle.h, Math.min(handle.h, x));
		handle.center_z = Math.max(-handle.h, Math.min(handle.h, z));
	}
	public double getSize() { return handle.size; }
	/**
	 * Unlike CraftBukkit, no lower bound of 1 is applied to the size.
	 */
	public void setSize(double size) { handle.setSize(Math.min(2.0 * handle.h, size)); }
}
