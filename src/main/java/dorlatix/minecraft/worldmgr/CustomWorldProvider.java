/*
 * Lets per-world settings override the parent WorldProvider: name and save folder, ground level,
 * height, a forced biome, freezing, snow, humidity, lightning, rain/snow/ice and daytime. Each
 * override returns its stored value when set and otherwise defers to super. Other code writes the
 * public flags and daytime directly, while the private values have setters. The world name can be
 * set once, through either the constructor or set_world_name.
 */
package dorlatix.minecraft.worldmgr;

import net.minecraft.world.WorldProvider;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;

public class CustomWorldProvider extends WorldProvider {

	private String world_name;
	/**
	 * A negative average_ground_level means no override, so the parent's value is used. The height
	 * defaults to 256.
	 */
	private int average_ground_level = -1, max_height = 256;
	private boolean should_force_generate_ice = false;
	public boolean should_force_freeze_block = false;
	public boolean should_force_snow = false;
	public boolean should_force_wet;
	private boolean allow_lighting = true;
	private boolean allow_snow_and_ice = true;
	public int daytime = CustomWorldProviderDayTime.NORMAL_DAYTIME;
	/**
	 * While no biome is forced, biomes are the parent provider's.
	 */
	private BiomeGenBase force_biome;

	public CustomWorldProvider() { }
	public CustomWorldProvider(String world_name) { this(); this.world_name = world_name; }
	public boolean is_custom_world_name_set() { return world_name != null; }
	public void set_world_name(String world_name) {
		if(world_name == null) throw new IllegalArgumentException("world_name is null");
		// A second call throws even with the same name, including when the constructor already set
		// it.
		if(this.world_name != null) throw new IllegalStateException("world name can only be set once");
		this.world_name = world_name;
	}
	/**
	 * Without a name, this returns "Custom" and the save folder is "CUSTOM".
	 */
	public String func_80007_l() { return world_name == null ? "Custom" : world_name; }
	public String getSaveFolder() { return world_name == null ? "CUSTOM" : world_name; }
	public int getRespawnDimension() { return field_76574_g; }
	public int func_74889_b() { return average_ground_level < 0 ? super.func_74889_b() : average_ground_level; }
	public void set_average_ground_level(int average_ground_level) { this.average_ground_level = average_ground_level; }
	/**
	 * getHeight and getActualHeight both return max_height, so set_max_height changes both.
	 */
	public int getHeight() { return max_height; }
	public int getActualHeight() { return max_height; }
	public void set_max_height(int max_height) { this.max_height = max_height; }
	public BiomeGenBase getBiomeGenForCoords(int x, int z) { return force_biome == null ? super.getBiomeGenForCoords(x, z) : force_biome; }
	public void set_force_biome(BiomeGenBase force_biome) { this.force_biome = force_biome; }
	/**
	 * Forced ice makes every block freezable. Force-freeze answers true only when allow_water is
	 * true; otherwise the parent decides.
	 */
	public boolean canBlockFreeze(int x, int y, int z, boolean allow_water) {
		if(should_force_generate_ice) return true;
		if(should_force_freeze_block) if(allow_water) return true;
		return super.canBlockFreeze(x, y, z, allow_water);
	}
	public void set_force_generate_ice(boolean should_force_generate_ice) { this.should_force_generate_ice = should_force_generate_ice; }
	/**
	 * Forced snow allows snow everywhere, regardless of check_light.
	 */
	public boolean canSnowAt(int x, int y, int z, boolean check_light) {
		if(should_force_snow) return true;
		return super.canSnowAt(x, y, z, check_light);
	}
	public boolean isBlockHighHumidity(int x, int y, int z) {
		if(should_force_wet) return true;
		return super.isBlockHighHumidity(x, y, z);
	}
	/**
	 * The lightning and rain/snow/ice flags are returned as stored, without asking super.
	 */
	public boolean canDoLightning(Chunk chunk) { return allow_lighting; }
	public void set_allow_lighting(boolean allow_lighting) { this.allow_lighting = allow_lighting; }
	public boolean canDoRainSnowIce(Chunk chunk) { return allow_snow_and_ice; }
	public void set_allow_snow_and_ice(boolean allow_snow_and_ice) { this.allow_snow_and_ice = allow_snow_and_ice; }
	/**
	 * Any daytime value other than always or never, such as normal, leaves the day/night cycle to
	 * the parent.
	 */
	public boolean isDaytime() {
		if(daytime == CustomWorldProviderDayTime.ALWAYS_DAYTIME) return true;
		if(daytime == CustomWorldProviderDayTime.NEVER_DAYTIME) return false;
		return super.isDaytime();
	}
}
