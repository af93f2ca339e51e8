// Stand-in for the Forge-and-Bukkit server: a world's border on the server side.
package net.minecraft.world.border;

public class WorldBorder {
	/**
	 * The coordinate limit that the Bukkit side keeps the border within.
	 */
	public int h = 29999984;
	public double center_x, center_z, size = 6.0E7;

	public void a(int limit) { h = limit; }
	public void setSize(double size) { this.size = size; }
}
