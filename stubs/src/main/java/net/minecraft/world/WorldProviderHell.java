// Stand-in for the Forge-and-Bukkit server: the Nether's provider, where a block counts for eight.
package net.minecraft.world;

public class WorldProviderHell extends WorldProvider {
	public String func_80007_l() { return "Nether"; }
	public double getMovementFactor() { return 8.0; }
}
