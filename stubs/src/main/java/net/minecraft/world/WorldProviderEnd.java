// Stand-in for the Forge-and-Bukkit server: the End's provider.
package net.minecraft.world;

public class WorldProviderEnd extends WorldProvider {
	public String func_80007_l() { return "The End"; }
}
