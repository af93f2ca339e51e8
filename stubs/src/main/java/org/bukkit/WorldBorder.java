// Stand-in for the Forge-and-Bukkit server: a world's border as the plugin sees it.
package org.bukkit;

public interface WorldBorder {
	public Location getCenter();
	public void setCenter(double x, double z);
	public double getSize();
	public void setSize(double size);
}
