// Stand-in for the Forge-and-Bukkit server: what a dimension is like. The stand-in's worlds are flat
// and dry, with no ice or snow.
package net.minecraft.world;

import net.minecraft.world.biome.BiomeGenBase;

public abstract class WorldProvider {
	public World field_76579_a;
	public int field_76574_g;

	public abstract String func_80007_l();
	public final void func_76558_a(World world) { field_76579_a = world; }
	/**
	 * Always Plains, whereas Forge asks the world for the biome at those coordinates.
	 */
	public BiomeGenBase getBiomeGenForCoords(int x, int z) { return BiomeGenBase.field_76772_c; }
	public double getMovementFactor() { return 1.0; }
	public int func_74889_b() { return 64; }
	public int getHeight() { return 256; }
	public boolean canBlockFreeze(int x, int y, int z, boolean by_water) { return false; }
	public boolean canSnowAt(int x, int y, int z, boolean check_light) { return false; }
	public boolean isBlockHighHumidity(int x, int y, int z) { return false; }
	/**
	 * Day is the first half of each 24000-tick day.
	 */
	public boolean isDaytime() { return field_76579_a.bukkit_world.getFullTime() % 24000 < 12000; }
}
