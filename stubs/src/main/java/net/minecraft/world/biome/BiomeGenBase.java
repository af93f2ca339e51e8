// Stand-in for the Forge-and-Bukkit server: a few biomes, listed by id with an empty slot.
package net.minecraft.world.biome;

public class BiomeGenBase {
	public static final BiomeGenBase[] field_76773_a = new BiomeGenBase[4];
	public static final BiomeGenBase field_76771_b = new BiomeGenBase(0, "Ocean");
	public static final BiomeGenBase field_76772_c = new BiomeGenBase(1, "Plains");
	public static final BiomeGenBase field_76770_e = new BiomeGenBase(3, "Extreme Hills");
	public String field_76791_y;

	public BiomeGenBase(int id, String name) {
		field_76791_y = name;
		field_76773_a[id] = this;
	}
}
