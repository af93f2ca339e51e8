// Stand-in for the Forge-and-Bukkit server: a position in a world.
package org.bukkit;

/**
 * Unlike Bukkit's Location, it has no yaw or pitch and cannot change.
 */
public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return locToBlock(x); }
	public int getBlockY() { return locToBlock(y); }
	public int getBlockZ() { return locToBlock(z); }
	public static int locToBlock(double coordinate) { return (int)Math.floor(coordinate); }
}
