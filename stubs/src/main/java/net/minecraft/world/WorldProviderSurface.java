// Stand-in for the Forge-and-Bukkit server: the overworld's provider.
package net.minecraft.world;

public class WorldProviderSurface extends WorldProvider {
	public String func_80007_l() { return "Overworld"; }
}
