// Stand-in for the Forge-and-Bukkit server: Forge's tables of provider types, dimensions and loaded worlds.
package net.minecraftforge.common;

import java.util.BitSet;
import java.util.Hashtable;

import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldProviderEnd;
import net.minecraft.world.WorldProviderHell;
import net.minecraft.world.WorldProviderSurface;
import net.minecraft.world.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.World.Environment;
import org.bukkit.WorldCreator;
import org.bukkit.craftbukkit.CraftServer;

public class DimensionManager {
	private static Hashtable<Integer, Class<? extends WorldProvider>> providers = new Hashtable<Integer, Class<? extends WorldProvider>>();
	private static Hashtable<Integer, WorldServer> worlds = new Hashtable<Integer, WorldServer>();
	private static BitSet dimensionMap = new BitSet();

	// The built-in dimensions 0, -1 and 1 each have the provider type of their own id.
	static {
		registerProviderType(0, WorldProviderSurface.class, true);
		registerProviderType(-1, WorldProviderHell.class, true);
		registerProviderType(1, WorldProviderEnd.class, false);
		dimensionMap.set(0);
		dimensionMap.set(1);
	}

	/**
	 * keep_loaded is ignored and a registered id is overwritten, whereas Forge keeps the flag and
	 * returns false for a taken id.
	 */
	public static void registerProviderType(int id, Class<? extends WorldProvider> provider, boolean keep_loaded) { providers.put(id, provider); }
	public static WorldProvider getProvider(int id) { return getWorld(id).field_73011_w; }
	public static WorldServer getWorld(int id) { return worlds.get(id); }
	public static void setWorld(int id, WorldServer world) {
		if(world == null) worlds.remove(id);
		else worlds.put(id, world);
	}
	/**
	 * Takes the lowest dimension id not yet marked, and marks it.
	 */
	public static int getNextFreeDimId() {
		int id = dimensionMap.nextClearBit(0);
		dimensionMap.set(id);
		return id;
	}
	public static WorldProvider createProviderFor(int provider_type, int dimension) {
		Class<? extends WorldProvider> provider_class = providers.get(provider_type);
		if(provider_class == null) throw new IllegalArgumentException("No provider type " + provider_type);
		try {
			WorldProvider provider = provider_class.newInstance();
			provider.field_76574_g = dimension;
			return provider;
		} catch(ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads a registered dimension as the Bukkit world "DIM<id>", with the environment of that id.
	 */
	public static void initDimension(int id) {
		if(!providers.containsKey(id)) throw new IllegalArgumentException("Dimension " + id + " is not registered");
		if(worlds.containsKey(id)) throw new IllegalStateException("Dimension " + id + " is already loaded");
		Environment environment = Environment.getEnvironment(id);
		((CraftServer)Bukkit.getServer()).load_world(id, id, new WorldCreator("DIM" + id).environment(environment == null ? Environment.NORMAL : environment));
	}
}
