// Stand-in for the Forge-and-Bukkit server: a loaded dimension's world.
package net.minecraft.world;

public class WorldServer extends World {
	public WorldServer(WorldProvider provider, int dimension) {
		this.dimension = dimension;
		field_73011_w = provider;
		provider.func_76558_a(this);
	}
}
