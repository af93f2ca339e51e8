/*
 * Implements the world command of a Bukkit plugin. onCommand reads a subcommand (list, load,
 * unload, save or sync, switch, create, control), checks permissions, parses options and calls
 * helpers that list, load, unload, save, create and teleport into worlds, and read or change world
 * properties. Where Minecraft Forge and CraftBukkit classes are present, it reaches them through
 * reflection and caches the classes, fields and methods it finds in static fields, filling each
 * lazily and reusing it afterwards. The probes is_minecraftforge_available and
 * is_bukkit_worldborder_interface_available fill shared caches that several later helpers read
 * without checking, so those probes must succeed first. The control subcommand works through a map
 * from property names to BukkitWorldProperty objects, built on its first use.
 */
package dorlatix.minecraft.worldmgr;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unchecked warnings are silenced because the Forge Hashtables read through reflection are cast to
 * generic types that can't be checked at run time.
 */
@SuppressWarnings("unchecked")
public final class BukkitPlugin extends JavaPlugin implements CommandExecutor {
	/**
	 * Starts the counter for synthetic World.Environment values just past the last declared
	 * constant. With three declared constants, the first world made by create gets ordinal 3, the
	 * next 4, and so on.
	 */
	public BukkitPlugin() {
		bukkit_world_environment_ordinal = World.Environment.values().length;
	}

	/**
	 * Cleared when a Forge probe throws, so later calls to is_minecraftforge_available return
	 * false at once and do not retry the reflection.
	 */
	private static boolean try_minecraftforge = true;
	private static Class<?> forge_world_manager_class;
	/**
	 * Forge's static providers table, stored by reference. Its keys are the ints passed to
	 * initDimension and registerProviderType, and its values are provider classes that list, load
	 * and load-all instantiate to read their names.
	 */
	private static Hashtable<Integer, Class<?>> world_providers;
	/**
	 * Forge's static worlds table. Its values are world handles whose provider field is read to
	 * decide whether a provider's dimension is already loaded.
	 */
	private static Hashtable<Integer, Object> forge_loaded_worlds;
	/**
	 * Provider name getter. It is used to compare, print and match providers by name, so its
	 * return type is checked to be String when it is cached.
	 */
	private static Method mc_world_provider_get_name_method;
	/**
	 * Provider field on the world class. get_world_provider reads it, and create may overwrite it
	 * on a new world's handle.
	 */
	private static Field mc_world_provider_field;
	private static Class<?> mc_world_provider_class;
	private static Class<?> mc_server_world_class;
	private static Class<?> mc_world_class;
	private static Method craftbukkit_world_get_handle_method;
	/**
	 * Forge's dimensionMap BitSet. create takes its first clear bit as the id for a new dimension.
	 */
	private static BitSet forge_world_id_map;
	/**
	 * initDimension(int) is cached here on first use by either load_world or load_all_worlds, and
	 * the other then reuses it.
	 */
	private static Method forge_world_manager_load_world_method;
	private static Method forge_register_world_provider_type_method;
	private static Method mc_world_provider_get_movement_factor_method;
	private static Method mc_world_provider_register_world_method;
	private static Class<?> customworldprovider_class;
	private static Constructor<?> customworldprovider_constructor;
	private static Method customworldprovider_set_world_name_method;
	private static Method customworldprovider_set_average_ground_level_method;
	private static Method customworldprovider_set_max_height_method;
	private static Method customworldprovider_set_force_biome_method;
	private static Method customworldprovider_set_force_generate_ice_method;
	private static Field customworldprovider_should_force_freeze_block_field;
	private static Field customworldprovider_should_force_snow_field;
	private static Field customworldprovider_should_force_wet_field;
	private static Method customworldprovider_set_allow_lighting_method;
	private static Method customworldprovider_set_allow_snow_and_ice_method;
	private static Field customworldprovider_daytime_field;
	/**
	 * Private constructor of World.Environment. create uses it to build one extra constant per new
	 * Forge world.
	 */
	private static Constructor<World.Environment> bukkit_world_environment_constructor;
	/**
	 * Static counter of the next ordinal for a synthetic environment. It goes up on every Forge
	 * create attempt, even when building the constant later fails.
	 */
	private static int bukkit_world_environment_ordinal;
	private static Field craftbukkit_world_environment_field;
	/**
	 * These members of java.lang.reflect let create call a constructor accessor directly and strip
	 * a final modifier from a field.
	 */
	private static Field constructor_accessor_field;
	private static Method acquire_constructor_accessor_method;
	private static Method constructor_accessor_new_instance_method;
	private static Field field_modifiers_field;
	private static Class<?> mc_biome_class;
	private static Field mc_biome_biome_name_field;
	private static Object[] mc_biome_biome_list;
	/**
	 * Cleared permanently when the Bukkit WorldBorder API cannot be found or has an unexpected
	 * shape.
	 */
	private static boolean try_bukkit_worldborder = true;
	private static Method bukkit_world_get_world_border_method;
	private static Class<?> bukkit_worldborder_interface;
	private static Method bukkit_worldborder_get_center_method;
	private static Method bukkit_worldborder_set_center_method;
	private static Method bukkit_worldborder_get_size_method;
	private static Method bukkit_worldborder_set_size_method;
	/**
	 * Cleared permanently when a border object cannot be unwrapped to its handle field.
	 * get_minecraft_world_border returns null from then on.
	 */
	private static boolean try_craftbukkit_worldborder = true;
	private static Field craftbukkit_worldborder_handle_field;
	private static Class<?> mc_worldborder_class;
	private static Method mc_worldborder_set_size_method;
	private static Method mc_worldborder_set_maximum_coordinate_value_method;
	private static Field mc_worldborder_maximum_coordinate_value_field;
	private static Method craftbukkit_player_get_handle_method;
	/**
	 * Server object returned by CraftServer.getServer. It is cached at the first Forge teleport
	 * and reused after that.
	 */
	private static Object minecraft_server_instance;
	private static Field mc_world_provider_world_id_field;
	private static Field mc_entity_world_id_field;
	private static Class<?> mc_entity_class;
	private static Field mc_entity_world_field;
	private static Method mc_world_remove_entity_method;
	private static Field mc_entity_is_dead_field;
	private static Method mc_server_get_config_method;
	/**
	 * These cache sun.misc.Unsafe, its singleton and allocateInstance for
	 * create_instance_unsafely.
	 */
	private static Class<?> unsafe_class;
	private static Object unsafe_instance;
	private static Method unsafe_allocate_instance_method;
	private static Class<?> directteleporter_class;
	private static Method directteleporter_set_position_method;
	private static Class<?> mc_server_config_class;
	private static Method mc_server_config_teleport_entity_to_world_method;
	private static Class<?> mc_server_player_entity_class;
	private static Method mc_server_config_player_travel_between_worlds_method;
	/**
	 * Looked up reflectively because getCustomName may be missing from the Bukkit API in use. It
	 * stays null when missing, and the lookup is retried on later calls.
	 */
	private static Method bukkit_living_entity_get_custom_name_method;

	/**
	 * Detects Forge by resolving DimensionManager, its providers and worlds tables, the provider,
	 * server world and world classes, the world's provider field and the provider's name getter.
	 * When every cache is already set it returns true with no reflection. Any exception, including
	 * the return-type mismatches thrown below, clears try_minecraftforge, so Forge is treated as
	 * absent for the rest of the run.
	 */
	public static boolean is_minecraftforge_available() {
		if(!try_minecraftforge) return false;
		try {
			// The block runs on the first call, or whenever any cache is still null. Each cache
			// inside it is filled only when null, so results found earlier are kept.
			if(forge_world_manager_class == null || world_providers == null ||
					forge_loaded_worlds == null || mc_world_provider_class == null ||
					mc_server_world_class == null || mc_world_class == null ||
					mc_world_provider_field == null || mc_world_provider_get_name_method == null) {
				Field field;
				forge_world_manager_class = Class.forName("net.minecraftforge.common.DimensionManager");
				if(world_providers == null) {
					field = forge_world_manager_class.getDeclaredField("providers");
					// A field of an unexpected type returns false but leaves try_minecraftforge
					// set, so the next call probes again.
					if(field.getType() != Hashtable.class) return false;
					field.setAccessible(true);
					world_providers = (Hashtable<Integer, Class<?>>)field.get(null);
				}
				if(forge_loaded_worlds == null) {
					field = forge_world_manager_class.getDeclaredField("worlds");
					if(field.getType() != Hashtable.class) return false;
					field.setAccessible(true);
					forge_loaded_worlds = (Hashtable<Integer, Object>)field.get(null);
				}
				if(mc_world_provider_class == null)
					mc_world_provider_class = forge_world_manager_class.getDeclaredMethod("getProvider", int.class).getReturnType();
				if(mc_server_world_class == null)
					mc_server_world_class = forge_world_manager_class.getDeclaredMethod("getWorld", int.class).getReturnType();
				if(mc_world_class == null)
					mc_world_class = mc_server_world_class.getSuperclass();
				if(mc_world_provider_field == null) {
					try {
						// Tries the name field_73011_w first and falls back to provider when that
						// field does not exist. If neither exists, the outer catch disables Forge
						// support.
						mc_world_provider_field = mc_world_class.getDeclaredField("field_73011_w");
					} catch(NoSuchFieldException e) {
						mc_world_provider_field = mc_world_class.getDeclaredField("provider");
					}
				}
				if(mc_world_provider_get_name_method == null) {
					try {
						// Each candidate name getter must return String. A mismatch on the first
						// name nulls the cache and throws, which sends control to
						// getDimensionName. A mismatch there reaches the outer catch and turns
						// Forge support off.
						mc_world_provider_get_name_method = mc_world_provider_class.getDeclaredMethod("func_80007_l");
						if(mc_world_provider_get_name_method.getReturnType() != String.class) {
							mc_world_provider_get_name_method = null;
							throw new NoSuchMethodException("Return type mismatch");
						}
					} catch(NoSuchMethodException e) {
						mc_world_provider_get_name_method = mc_world_provider_class.getDeclaredMethod("getDimensionName");
						if(mc_world_provider_get_name_method.getReturnType() != String.class) {
							mc_world_provider_get_name_method = null;
							throw new NoSuchMethodException("Return type mismatch");
						}
					}
				}
				return true;
			}
			return true;
		} catch(Exception exception) {
			try_minecraftforge = false;
			return false;
		}
	}

	/**
	 * Detects whether World has getWorldBorder returning org.bukkit.WorldBorder, and caches the
	 * center and size getters and setters. The border properties and the create border options use
	 * these. Any failure turns the check off for good.
	 */
	private static boolean is_bukkit_worldborder_interface_available() {
		if(!try_bukkit_worldborder) return false;
		try {
			if(bukkit_world_get_world_border_method == null
					|| bukkit_worldborder_interface == null
					|| bukkit_worldborder_get_center_method == null
					|| bukkit_worldborder_set_center_method == null
					|| bukkit_worldborder_get_size_method == null
					|| bukkit_worldborder_set_size_method == null) {
				// The getter and the interface are looked up again whenever any of the six caches
				// is null. The four member lookups below only fill caches that are still null.
				bukkit_world_get_world_border_method = World.class.getDeclaredMethod("getWorldBorder");
				bukkit_worldborder_interface = Class.forName("org.bukkit.WorldBorder");
				// A getter returning some other type means the API is not the one expected, so
				// support is switched off permanently.
				if(bukkit_world_get_world_border_method.getReturnType() != bukkit_worldborder_interface) {
					try_bukkit_worldborder = false;
					return false;
				}
				if(bukkit_worldborder_get_center_method == null)
					bukkit_worldborder_get_center_method = bukkit_worldborder_interface.getDeclaredMethod("getCenter");
				if(bukkit_worldborder_set_center_method == null)
					bukkit_worldborder_set_center_method = bukkit_worldborder_interface.getDeclaredMethod("setCenter", double.class, double.class);
				if(bukkit_worldborder_get_size_method == null)
					bukkit_worldborder_get_size_method = bukkit_worldborder_interface.getDeclaredMethod("getSize");
				if(bukkit_worldborder_set_size_method == null)
					bukkit_worldborder_set_size_method = bukkit_worldborder_interface.getDeclaredMethod("setSize", double.class);
			}
			return true;
		} catch(Exception e) {
			try_bukkit_worldborder = false;
			return false;
		}
	}

	/**
	 * Finds a biome object by name, ignoring case, against either its stored name or that name
	 * with spaces changed to underscores. For example, a biome stored as 'Extreme Hills' matches
	 * 'extreme_hills'. It reads mc_world_provider_class, so Forge must already have been probed.
	 * It returns null when a reflective step fails or no biome matches.
	 */
	private static Object get_biome_by_name(String name) {
		if(mc_biome_class == null) {
			try {
				// The biome class is taken from the return type of getBiomeGenForCoords(int, int)
				// on the provider class.
				mc_biome_class = mc_world_provider_class.getDeclaredMethod("getBiomeGenForCoords", int.class, int.class).getReturnType();
			} catch(NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}
		}
		// The biome list must be a static array field. The first name is tried and then the
		// fallback name, and a non-array field under either name is treated as missing.
		if(mc_biome_biome_list == null) {
			try {
				Field field;
				try {
					field = mc_biome_class.getDeclaredField("field_76773_a");
					if(field.getType().isArray()) {
						field.setAccessible(true);
						mc_biome_biome_list = (Object[])field.get(null);
					} else throw new NoSuchFieldException("Not an array");
				} catch(NoSuchFieldException e) {
					field = mc_biome_class.getDeclaredField("biomeList");
					if(field.getType().isArray()) {
						field.setAccessible(true);
						mc_biome_biome_list = (Object[])field.get(null);
					} else throw new NoSuchFieldException("Not an array");
				}
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if(mc_biome_biome_name_field == null) {
			try {
				try {
					// The name field must be a String under either candidate name. Otherwise null
					// is returned and the cache is left holding the mismatched field.
					mc_biome_biome_name_field = mc_biome_class.getDeclaredField("field_76791_y");
					if(mc_biome_biome_name_field.getType() != String.class)
						throw new NoSuchFieldException("Type mismatch");
				} catch(NoSuchFieldException e) {
					mc_biome_biome_name_field = mc_biome_class.getDeclaredField("biomeName");
					if(mc_biome_biome_name_field.getType() != String.class)
						throw new NoSuchFieldException("Type mismatch");
				}
			} catch(NoSuchFieldException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Null slots in the array are skipped. An IllegalAccessException on one biome is printed,
		// and the scan moves on to the next entry.
		for(Object biome : mc_biome_biome_list) try {
			if(biome == null) continue;
			String biome_name = (String)mc_biome_biome_name_field.get(biome);
			if(name.equalsIgnoreCase(biome_name)) return biome;
			if(name.equalsIgnoreCase(biome_name.replace(' ', '_'))) return biome;
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Calls set_max_height on a CustomWorldProvider, loading that class by name on first use. Any
	 * other provider type is refused with UnsupportedOperationException. The Integer is unboxed by
	 * Method.invoke, so a null height fails there.
	 */
	public static void set_custom_world_provider_max_height(Object provider, Integer height) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider))
			throw new UnsupportedOperationException("This operation requires customized world provider");
		if(customworldprovider_set_max_height_method == null)
			customworldprovider_set_max_height_method = customworldprovider_class.getDeclaredMethod("set_max_height", int.class);
		customworldprovider_set_max_height_method.invoke(provider, height);
	}

	/**
	 * Returns false for any provider that is not a CustomWorldProvider instead of throwing.
	 * Reading the property on an ordinary world therefore shows it as off, while the matching
	 * setter refuses such providers.
	 */
	public static boolean is_world_provider_force_freeze_block(Object provider) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider)) return false;
		if(customworldprovider_should_force_freeze_block_field == null)
			customworldprovider_should_force_freeze_block_field = customworldprovider_class.getDeclaredField("should_force_freeze_block");
		return customworldprovider_should_force_freeze_block_field.getBoolean(provider);
	}

	/**
	 * Writes the flag directly into the provider's field. The class check and the lazy field
	 * lookup match those of the getter above, and both share the same cached Field.
	 */
	public static void set_custom_world_provider_force_freeze_block(Object provider, boolean value) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider))
			throw new UnsupportedOperationException("This operation requires customized world provider");
		if(customworldprovider_should_force_freeze_block_field == null)
			customworldprovider_should_force_freeze_block_field = customworldprovider_class.getDeclaredField("should_force_freeze_block");
		customworldprovider_should_force_freeze_block_field.setBoolean(provider, value);
	}

	/**
	 * Mirrors the freeze-block getter: false for other providers, otherwise the should_force_snow
	 * field.
	 */
	public static boolean is_world_provider_force_snow(Object provider) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider)) return false;
		if(customworldprovider_should_force_snow_field == null)
			customworldprovider_should_force_snow_field = customworldprovider_class.getDeclaredField("should_force_snow");
		return customworldprovider_should_force_snow_field.getBoolean(provider);
	}

	public static void set_custom_world_provider_force_snow(Object provider, boolean value) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider))
			throw new UnsupportedOperationException("This operation requires customized world provider");
		if(customworldprovider_should_force_snow_field == null)
			customworldprovider_should_force_snow_field = customworldprovider_class.getDeclaredField("should_force_snow");
		customworldprovider_should_force_snow_field.setBoolean(provider, value);
	}

	/**
	 * Mirrors the other flag getters: false for other providers, otherwise the should_force_wet
	 * field.
	 */
	public static boolean is_world_provider_force_wet(Object provider) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider)) return false;
		if(customworldprovider_should_force_wet_field == null)
			customworldprovider_should_force_wet_field = customworldprovider_class.getDeclaredField("should_force_wet");
		return customworldprovider_should_force_wet_field.getBoolean(provider);
	}

	public static void set_custom_world_provider_force_wet(Object provider, boolean value) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider))
			throw new UnsupportedOperationException("This operation requires customized world provider");
		if(customworldprovider_should_force_wet_field == null)
			customworldprovider_should_force_wet_field = customworldprovider_class.getDeclaredField("should_force_wet");
		customworldprovider_should_force_wet_field.setBoolean(provider, value);
	}

	/**
	 * Gives NORMAL_DAYTIME for providers that are not a CustomWorldProvider, so ordinary worlds
	 * report normal daytime.
	 */
	public static int get_custom_world_provider_daytime(Object provider) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider)) return CustomWorldProviderDayTime.NORMAL_DAYTIME;
		if(customworldprovider_daytime_field == null)
			customworldprovider_daytime_field = customworldprovider_class.getDeclaredField("daytime");
		return customworldprovider_daytime_field.getInt(provider);
	}

	/**
	 * Stores the int code as given. Values come from parse_custom_world_provider_daytime_value,
	 * which only yields the three CustomWorldProviderDayTime codes.
	 */
	public static void set_custom_world_provider_daytime(Object provider, int daytime) throws Exception {
		if(customworldprovider_class == null)
			customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
		if(!customworldprovider_class.isInstance(provider))
			throw new UnsupportedOperationException("This operation requires customized world provider");
		if(customworldprovider_daytime_field == null)
			customworldprovider_daytime_field = customworldprovider_class.getDeclaredField("daytime");
		customworldprovider_daytime_field.setInt(provider, daytime);
	}

	/**
	 * Gets the world handle through the Bukkit world's getHandle, then reads the provider field
	 * from it. getHandle is cached from the class of the first world passed and reused for every
	 * later world. mc_world_provider_field must already be set by is_minecraftforge_available. It
	 * returns null only when getHandle is missing; reflective failures propagate.
	 */
	public static Object get_world_provider(World world) throws IllegalAccessException, InvocationTargetException {
		if(craftbukkit_world_get_handle_method == null) {
			try {
				craftbukkit_world_get_handle_method = world.getClass().getDeclaredMethod("getHandle");
			} catch(NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}
		}
		Object mc_world = craftbukkit_world_get_handle_method.invoke(world);
		return mc_world_provider_field.get(mc_world);
	}

	/**
	 * Returns the provider's name, or null when no provider is found or the reflective call
	 * throws. Those exceptions are printed, not passed on.
	 */
	public static String get_world_provider_name(World world) {
		try {
			Object provider = get_world_provider(world);
			if(provider == null) return null;
			return (String)mc_world_provider_get_name_method.invoke(provider);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Scans the loaded worlds for one whose provider name equals the argument, ignoring case,
	 * either as stored or with spaces changed to underscores. This matches the underscored names
	 * that list prints. Without Forge it returns null straight away.
	 */
	private World get_world_by_provider_name(String provider_name) {
		if(!is_minecraftforge_available()) return null;
		for(World world : server.getWorlds()) {
			String world_provider_name = get_world_provider_name(world);
			if(provider_name.equalsIgnoreCase(world_provider_name)) return world;
			if(provider_name.equalsIgnoreCase(world_provider_name.replace(' ', '_'))) return world;
		}
		return null;
	}

	/**
	 * Resolves a user's argument in three steps: as the UUID of a loaded world, then as a world
	 * name, then as a Forge provider name. A valid UUID that matches no world throws into the same
	 * catch, so the text is retried as a name. Text that is not a UUID at all takes the same path,
	 * because UUID.fromString throws IllegalArgumentException.
	 */
	private World get_world_by_name_or_uuid(String name_or_uuid) {
		World world;
		try {
			UUID uuid = UUID.fromString(name_or_uuid);
			if((world = server.getWorld(uuid)) == null)
				throw new IllegalArgumentException("World not found");
		} catch(IllegalArgumentException e) {
			if((world = server.getWorld(name_or_uuid)) == null)
				world = get_world_by_provider_name(name_or_uuid);
		}
		return world;
	}

	private static final String LOAD_USAGE = "Usage: world load { -a | <name> }";

	/**
	 * Prints a heading chosen by how many worlds are loaded, then one line per world. With Forge,
	 * each line starts with the provider name with spaces changed to underscores, the form that
	 * load, switch and unload accept back.
	 */
	private void list_loaded_worlds(CommandSender sender) {
		List<World> world_list = server.getWorlds();
		switch(world_list.size()) {
		case 0:
			sender.sendMessage("No loaded worlds");
			return;
		case 1:
			sender.sendMessage("Loaded world:");
			break;
		default:
			sender.sendMessage("Loaded worlds:");
			break;
		}
		for(World world : world_list) {
			if(is_minecraftforge_available())
				sender.sendMessage(String.format(" %s '%s' (%s)", get_world_provider_name(world).replace(' ', '_'), world.getName(), world.getUID().toString()));
			else sender.sendMessage(String.format(" %s (%s)", world.getName(), world.getUID().toString()));
		}
	}

	/**
	 * Builds a throwaway instance of each registered provider class only to read its name. The
	 * name is listed, underscored, when no loaded world's provider has the same name. Provider
	 * classes equal to the cached CustomWorldProvider class are skipped, since create registers
	 * that class for the ids it hands out. A provider that fails to build or name itself is
	 * printed and skipped.
	 */
	private void list_unloaded_worlds(CommandSender sender) {
		if(!is_minecraftforge_available()) return;
		List<String> name_list = new ArrayList<String>();
		for(Entry<Integer, Class<?>> entry : world_providers.entrySet()) try {
			Class<?> provider_class = entry.getValue();
			if(provider_class == customworldprovider_class) continue;
			Object provider = provider_class.newInstance();
			String provider_name = (String)mc_world_provider_get_name_method.invoke(provider);
			boolean loaded = false;
			for(Object loaded_world : forge_loaded_worlds.values()) {
				// Compares exactly and with case, whereas load_world matches names ignoring case.
				String this_name = (String)mc_world_provider_get_name_method.invoke(mc_world_provider_field.get(loaded_world));
				if(provider_name.equals(this_name)) {
					loaded = true;
					break;
				}
			}
			if(!loaded)
				name_list.add(provider_name.replace(' ', '_'));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exactly one name goes on the same message as its heading. Several names each get a
		// message of their own.
		switch(name_list.size()) {
		case 0:
			sender.sendMessage("No unloaded worlds");
			break;
		case 1:
			sender.sendMessage("Unloaded world:\n " + name_list.get(0));
			break;
		default:
			sender.sendMessage("Unloaded worlds:");
			for(String name : name_list) sender.sendMessage(" " + name);
			break;
		}
	}

	/**
	 * Returns the world at once if it is already loaded under that name or provider name.
	 * Otherwise it finds the registered provider whose name, with spaces changed to underscores,
	 * equals the argument ignoring case. It then calls Forge's initDimension with that provider's
	 * id and looks the world up again by provider name. Every outcome is reported to the sender,
	 * and null means failure or not found. It reads forge_world_manager_class and world_providers,
	 * so Forge must have been detected first.
	 */
	private World load_world(CommandSender sender, String name) {
		World world = server.getWorld(name);
		if(world == null) world = get_world_by_provider_name(name);
		if(world != null) {
			sender.sendMessage(String.format("World %s is already loaded", name));
			return world;
		}
		if(forge_world_manager_load_world_method == null) {
			try {
				forge_world_manager_load_world_method = forge_world_manager_class.getDeclaredMethod("initDimension", int.class);
			} catch(NoSuchMethodException e) {
				e.printStackTrace();
				sender.sendMessage(String.format("Failed to load world %s: %s: %s", name, e.getClass().getName(), e.getMessage()));
				return null;
			}
		}
		for(Entry<Integer, Class<?>> entry : world_providers.entrySet()) {
			try {
				Object provider = entry.getValue().newInstance();
				String provider_name = (String)mc_world_provider_get_name_method.invoke(provider);
				// Only the underscored form is compared. A provider named 'The End' matches
				// 'the_end' or 'THE_END', but not 'The End' typed with a space.
				if(name.equalsIgnoreCase(provider_name.replace(' ', '_'))) {
					try {
						forge_world_manager_load_world_method.invoke(null, entry.getKey());
						world = get_world_by_provider_name(provider_name);
						if(world == null)
							sender.sendMessage(String.format("Failed to load world %s for unknown reason", name));
						return world;
					} catch(Exception e) {
						e.printStackTrace();
						// Failures inside initDimension arrive wrapped in
						// InvocationTargetException. Swapping in the cause, when it is an
						// Exception, puts the real error's class and message into the reply.
						if(e instanceof InvocationTargetException) {
							Throwable cause = ((InvocationTargetException)e).getCause();
							if(cause instanceof Exception) e = (Exception)cause;
						}
						sender.sendMessage(String.format("Failed to load world %s: %s: %s", name, e.getClass().getName(), e.getMessage()));
						return null;
					}
				}
			} catch(Exception e) {
				// A provider that can't be built or named ends the whole search here, not just
				// that entry, and only the exception's message is sent.
				e.printStackTrace();
				if(e instanceof InvocationTargetException) {
					Throwable cause = ((InvocationTargetException)e).getCause();
					if(cause instanceof Exception) e = (Exception)cause;
				}
				sender.sendMessage(e.getMessage());
				return null;
			}
		}
		sender.sendMessage(String.format("World %s not found", name));
		return null;
	}

	/**
	 * Loads every registered dimension whose provider name matches no loaded world, announcing
	 * each one with its id. Unlike load_world, a failure for one dimension is reported and the
	 * loop goes on to the next. Like load_world, it relies on Forge having been probed.
	 */
	private static void load_all_worlds(CommandSender sender) {
		if(forge_world_manager_load_world_method == null) {
			try {
				forge_world_manager_load_world_method = forge_world_manager_class.getDeclaredMethod("initDimension", int.class);
			} catch(NoSuchMethodException e) {
				e.printStackTrace();
				sender.sendMessage(String.format("Failed to load worlds: %s: %s", e.getClass().getName(), e.getMessage()));
				return;
			}
		}
		for(Entry<Integer, Class<?>> entry : world_providers.entrySet()) {
			try {
				Object provider = entry.getValue().newInstance();
				String provider_name = (String)mc_world_provider_get_name_method.invoke(provider);
				boolean loaded = false;
				for(Object loaded_world : forge_loaded_worlds.values()) {
					String this_name = (String)mc_world_provider_get_name_method.invoke(mc_world_provider_field.get(loaded_world));
					if(provider_name.equals(this_name)) {
						loaded = true;
						break;
					}
				}
				if(!loaded) {
					Integer id = entry.getKey();
					sender.sendMessage(String.format("Loading world %s (%d)...", provider_name, id));
					try {
						forge_world_manager_load_world_method.invoke(null, id);
					} catch(Exception e) {
						e.printStackTrace();
						if(e instanceof InvocationTargetException) {
							Throwable cause = ((InvocationTargetException)e).getCause();
							// The null test is redundant beside instanceof, which is already false
							// for null. The unwrapping is the same as in load_world.
							if(cause != null && cause instanceof Exception) e = (Exception)cause;
						}
						sender.sendMessage(String.format("Failed to load world %s: %s: %s", provider_name, e.getClass().getName(), e.getMessage()));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				if(e instanceof InvocationTargetException) {
					Throwable cause = ((InvocationTargetException)e).getCause();
					if(cause != null && cause instanceof Exception) e = (Exception)cause;
				}
				sender.sendMessage(e.getMessage());
			}
		}
	}

	private static final String UNLOAD_USAGE = "Usage: world unload [-n] {<name>|<uuid>} [...]";

	/**
	 * Returns the value of the handle field of a border whose class name ends in
	 * .CraftWorldBorder, making that field accessible when it caches it. Once the field is cached,
	 * later calls skip the class-name check. Any failure clears try_craftbukkit_worldborder, and
	 * from then on this returns null without trying.
	 */
	private static Object get_minecraft_world_border(Object bukkit_border) {
		if(try_craftbukkit_worldborder) try {
			if(craftbukkit_worldborder_handle_field == null) {
				Class<?> border_class = bukkit_border.getClass();
				if(!border_class.getName().endsWith(".CraftWorldBorder"))
					throw new ClassNotFoundException(".CraftWorldBorder");
				craftbukkit_worldborder_handle_field = border_class.getDeclaredField("handle");
				craftbukkit_worldborder_handle_field.setAccessible(true);
			}
			return craftbukkit_worldborder_handle_field.get(bukkit_border);
		} catch(Exception e) {
			try_craftbukkit_worldborder = false;
		}
		return null;
	}

	/**
	 * Passes Integer.MAX_VALUE to a void method named a(int) on the border handle. It also writes
	 * Integer.MAX_VALUE into an int field named h when that field holds 29999984. The handle class
	 * comes from the cached handle field, so get_minecraft_world_border must have succeeded first.
	 * A member with the wrong signature is dropped, and its lookup runs again on the next call.
	 */
	private static void maximize_world_border_limitation(Object minecraft_border) {
		if(mc_worldborder_set_maximum_coordinate_value_method == null
				|| mc_worldborder_maximum_coordinate_value_field == null) {
			mc_worldborder_class = craftbukkit_worldborder_handle_field.getType();
			if(mc_worldborder_set_maximum_coordinate_value_method == null) try {
				mc_worldborder_set_maximum_coordinate_value_method = mc_worldborder_class.getDeclaredMethod("a", int.class);
				if(mc_worldborder_set_maximum_coordinate_value_method.getReturnType() != void.class)
					mc_worldborder_set_maximum_coordinate_value_method = null;
			} catch(NoSuchMethodException e) {
				e.printStackTrace();
			}
			if(mc_worldborder_maximum_coordinate_value_field == null) try {
				mc_worldborder_maximum_coordinate_value_field = mc_worldborder_class.getDeclaredField("h");
				if(mc_worldborder_maximum_coordinate_value_field.getType() == int.class)
					mc_worldborder_maximum_coordinate_value_field.setAccessible(true);
				else mc_worldborder_maximum_coordinate_value_field = null;
			} catch(NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		if(mc_worldborder_set_maximum_coordinate_value_method != null) try {
			mc_worldborder_set_maximum_coordinate_value_method.invoke(minecraft_border, Integer.MAX_VALUE);
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		} catch(InvocationTargetException e) {
			e.printStackTrace();
		}
		if(mc_worldborder_maximum_coordinate_value_field != null) try {
			// The field is rewritten only while it still holds 29999984. Any other value,
			// including one already raised, is left as it is.
			if(mc_worldborder_maximum_coordinate_value_field.getInt(minecraft_border) == 29999984)
				mc_worldborder_maximum_coordinate_value_field.setInt(minecraft_border, Integer.MAX_VALUE);
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries the handle route first: unwrap the border, apply maximize_world_border_limitation,
	 * then call the handle's setSize(double). Any exception on that route, including
	 * UnsupportedOperationException when no handle is available, falls back to the Bukkit
	 * WorldBorder setSize. That fallback needs is_bukkit_worldborder_interface_available to have
	 * cached the method.
	 */
	public static void set_world_border_size(Object bukkit_border, Double size) throws IllegalAccessException, InvocationTargetException {
		try {
			Object minecraft_border = get_minecraft_world_border(bukkit_border);
			if(minecraft_border == null)
				throw new UnsupportedOperationException();
			maximize_world_border_limitation(minecraft_border);
			if(mc_worldborder_set_size_method == null)
				mc_worldborder_set_size_method = mc_worldborder_class.getDeclaredMethod("setSize", double.class);
			mc_worldborder_set_size_method.invoke(minecraft_border, size);
		} catch(Exception maximize_error) {
			bukkit_worldborder_set_size_method.invoke(bukkit_border, size);
		}
	}

	/**
	 * Creates an object through sun.misc.Unsafe.allocateInstance, which runs no constructor, so
	 * every field starts at its default value. The Unsafe class, its instance read from theUnsafe,
	 * and the method are each cached on first use.
	 */
	private static Object create_instance_unsafely(Class<?> clazz) throws Exception {
		if(unsafe_class == null) unsafe_class = Class.forName("sun.misc.Unsafe");
		if(unsafe_instance == null) {
			Field field = unsafe_class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			unsafe_instance = field.get(null);
		}
		if(unsafe_allocate_instance_method == null)
			unsafe_allocate_instance_method = unsafe_class.getDeclaredMethod("allocateInstance", Class.class);
		return unsafe_allocate_instance_method.invoke(unsafe_instance, clazz);
	}

	/**
	 * Moves a player between dimensions with the server's own transfer methods instead of Bukkit's
	 * teleport. It first caches the reflective members it needs: handles, entity fields, the
	 * server config class and its two transfer methods. It then writes the target id into the
	 * field cached as mc_entity_world_id_field and removes the player from the current world. Next
	 * it clears the flag cached as mc_entity_is_dead_field and transfers the player through a
	 * DirectTeleporter. Last it calls the second config method with the old world. Provider and
	 * world classes must already come from the Forge probe.
	 */
	private void teleport_player_with_forge(Player player, Location target_location, boolean use_custom_location) throws Exception {
		Object direct_teleporter_instance, mc_player, mc_this_world, mc_player_config, mc_world, mc_this_world_provider;
		World this_world = player.getWorld(), target_world = target_location.getWorld();
		int this_world_id, target_world_id;
		if(craftbukkit_player_get_handle_method == null) {
			Class<?> player_class = player.getClass();
			// The player object's class name must end in .CraftPlayer. Otherwise
			// ClassNotFoundException ends the attempt, and the switch handler reports it to the
			// sender.
			if(!player_class.getName().endsWith(".CraftPlayer"))
				throw new ClassNotFoundException(".CraftPlayer");
			craftbukkit_player_get_handle_method = player_class.getDeclaredMethod("getHandle");
		}
		if(craftbukkit_world_get_handle_method == null)
			craftbukkit_world_get_handle_method = this_world.getClass().getDeclaredMethod("getHandle");
		if(minecraft_server_instance == null) {
			Class<?> server_class = server.getClass();
			// The server object's class name must end in .CraftServer, and its getServer result is
			// cached for every later teleport.
			if(!server_class.getName().endsWith(".CraftServer"))
				throw new ClassNotFoundException(".CraftServer");
			minecraft_server_instance = server_class.getDeclaredMethod("getServer").invoke(server);
		}
		if(mc_world_provider_world_id_field == null)
			mc_world_provider_world_id_field = mc_world_provider_class.getDeclaredField("field_76574_g");
		if(mc_entity_class == null)
			mc_entity_class = Class.forName("net.minecraft.entity.Entity");
		if(mc_entity_world_field == null)
			mc_entity_world_field = mc_entity_class.getDeclaredField("field_70170_p");
		if(mc_entity_world_id_field == null)
			mc_entity_world_id_field = mc_entity_class.getDeclaredField("field_71093_bK");
		if(mc_world_remove_entity_method == null)
			mc_world_remove_entity_method = mc_world_class.getDeclaredMethod("func_72973_f", mc_entity_class);
		if(mc_entity_is_dead_field == null)
			mc_entity_is_dead_field = mc_entity_class.getDeclaredField("field_70128_L");
		if(mc_server_get_config_method == null)
			mc_server_get_config_method = minecraft_server_instance.getClass().getDeclaredMethod("func_71203_ab");
		if(directteleporter_class == null)
			directteleporter_class = Class.forName("dorlatix.minecraft.worldmgr.DirectTeleporter");
		if(directteleporter_set_position_method == null)
			directteleporter_set_position_method = directteleporter_class.getDeclaredMethod("set_position", double.class, double.class, double.class);
		if(mc_server_config_class == null)
			mc_server_config_class = mc_server_get_config_method.getReturnType().getSuperclass();
		// The last parameter type is DirectTeleporter's superclass, because the lookup has to
		// match the declared signature rather than the subclass.
		if(mc_server_config_teleport_entity_to_world_method == null)
			mc_server_config_teleport_entity_to_world_method = mc_server_config_class.getDeclaredMethod(
				"transferEntityToWorld",
				mc_entity_class,
				int.class,
				mc_server_world_class,
				mc_server_world_class,
				directteleporter_class.getSuperclass()
			);
		if(mc_server_player_entity_class == null)
			mc_server_player_entity_class = craftbukkit_player_get_handle_method.getReturnType();
		if(mc_server_config_player_travel_between_worlds_method == null)
			mc_server_config_player_travel_between_worlds_method = mc_server_config_class.getDeclaredMethod(
				"func_72375_a",
				mc_server_player_entity_class,
				mc_server_world_class
			);
		// The current world handle is read from the player's own world field. The provider, in
		// contrast, comes from the Bukkit world through get_world_provider.
		mc_player = craftbukkit_player_get_handle_method.invoke(player);
		mc_this_world = mc_entity_world_field.get(mc_player);
		mc_this_world_provider = get_world_provider(player.getWorld());
		// Both ids come from each world's provider.
		this_world_id = mc_world_provider_world_id_field.getInt(mc_this_world_provider);
		target_world_id = mc_world_provider_world_id_field.getInt(get_world_provider(target_world));
		// The id is written before the player is removed from the old world. The flag write comes
		// after the removal call, so whatever the removal stores in that field is replaced by
		// false before the transfer.
		mc_entity_world_id_field.setInt(mc_player, target_world_id);
		mc_world_remove_entity_method.invoke(mc_this_world, mc_player);
		mc_entity_is_dead_field.setBoolean(mc_player, false);
		mc_player_config = mc_server_get_config_method.invoke(minecraft_server_instance);
		mc_world = craftbukkit_world_get_handle_method.invoke(target_world);
		// The teleporter is allocated without running a constructor. Coordinates go in through
		// set_position only when use_custom_location is true; otherwise it is passed on as
		// allocated.
		direct_teleporter_instance = create_instance_unsafely(directteleporter_class);
		if(use_custom_location)
			directteleporter_set_position_method.invoke(direct_teleporter_instance, target_location.getX(), target_location.getY(), target_location.getZ());
		// The transfer gets the old dimension id and both world handles. The follow-up call gets
		// the player and the old world handle.
		mc_server_config_teleport_entity_to_world_method.invoke(
			mc_player_config,
			mc_player,
			this_world_id,
			mc_this_world,
			mc_world,
			direct_teleporter_instance
		);
		mc_server_config_player_travel_between_worlds_method.invoke(
			mc_player_config,
			mc_player,
			mc_this_world
		);
	}

	private static final String SWITCH_USAGE = "Usage: world switch [-cy | -p <x>,<y>,<z>] [-F] [-e <entity>] {<name>|<uuid>}";

	/**
	 * Returns the first entity in the world whose UUID equals the argument, or null.
	 */
	private Entity get_entity_by_uuid(World world, UUID uuid) {
		for(Entity entity : world.getEntities()) {
			if(entity.getUniqueId().equals(uuid)) return entity;
		}
		return null;
	}

	/**
	 * Returns the first entity in the world with this numeric entity id, or null.
	 */
	private Entity get_entity_by_id(World world, int id) {
		for(Entity entity : world.getEntities()) {
			if(entity.getEntityId() == id) return entity;
		}
		return null;
	}

	/**
	 * Only living entities are searched. Players match on their player list name, exactly and with
	 * case. Other living entities match on getCustomName when that method exists; a null custom
	 * name never matches.
	 */
	private Entity get_entity_by_name(World world, String name) {
		if(bukkit_living_entity_get_custom_name_method == null) try {
			bukkit_living_entity_get_custom_name_method = LivingEntity.class.getDeclaredMethod("getCustomName");
		} catch(NoSuchMethodException ex) {}
		for(LivingEntity entity : world.getLivingEntities()) {
			if(entity instanceof Player) {
				if(((Player)entity).getPlayerListName().equals(name)) return entity;
			} else if(bukkit_living_entity_get_custom_name_method != null) try {
				String custom_name = (String)bukkit_living_entity_get_custom_name_method.invoke(entity);
				if(custom_name != null && custom_name.equals(name)) return entity;
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Tries the identifier as a UUID, then as an integer entity id, then as a name. A form that
	 * parses but finds nothing falls through to the next. For example, '42' is first sought as
	 * entity id 42 and then as the name '42'.
	 */
	private Entity get_entity(World world, String identifier) {
		try {
			UUID uuid = UUID.fromString(identifier);
			Entity entity = get_entity_by_uuid(world, uuid);
			if(entity != null) return entity;
		} catch(IllegalArgumentException ex) {}
		try {
			int id = Integer.parseInt(identifier);
			Entity entity = get_entity_by_id(world, id);
			if(entity != null) return entity;
		} catch(NumberFormatException ex) {}
		return get_entity_by_name(world, identifier);

	}

	/**
	 * Uses the same order as the per-world version, but each form is tried in every loaded world
	 * before the next form. So a UUID match in any world wins over an id match in the first world.
	 */
	private Entity get_entity(String identifier) {
		List<World> world_list = server.getWorlds();
		try {
			UUID uuid = UUID.fromString(identifier);
			for(World world : world_list) {
				Entity entity = get_entity_by_uuid(world, uuid);
				if(entity != null) return entity;
			}
		} catch(IllegalArgumentException ex) {}
		try {
			int id = Integer.parseInt(identifier);
			for(World world : world_list) {
				Entity entity = get_entity_by_id(world, id);
				if(entity != null) return entity;
			}
		} catch(NumberFormatException ex) {}
		for(World world : world_list) {
			Entity entity = get_entity_by_name(world, identifier);
			if(entity != null) return entity;
		}
		return null;
	}

	/**
	 * Built lazily by init_world_property_map on the first control command. Its keys are the
	 * property names control accepts, and which keys exist depends on what Forge and border
	 * support was detected at that moment.
	 */
	private Map<String, BukkitWorldProperty> world_property_map;

	/**
	 * Always adds the seven Bukkit properties. It adds the four provider properties only when
	 * Forge is detected, and the two border properties only when the border API is found. The
	 * border properties receive the cached Method objects, so the availability check must run
	 * before they are built.
	 */
	private void init_world_property_map() {
		world_property_map = new HashMap<String, BukkitWorldProperty>();
		// Vanilla Bukkit
		world_property_map.put("time", new BukkitWorldTimeProperty());
		world_property_map.put("seed", new BukkitWorldSeedProperty());
		world_property_map.put("type", new BukkitWorldTypeProperty());
		world_property_map.put("autosave", new BukkitWorldAutoSaveProperty());
		world_property_map.put("thundering", new BukkitWorldThunderingProperty());
		world_property_map.put("spawn_point", new BukkitWorldSpawnPointProperty());
		world_property_map.put("max_height", new BukkitWorldMaxHeightProperty());
		// Minecraft Forge
		if(is_minecraftforge_available()) {
			world_property_map.put("force_freeze_block", new BukkitWorldForceFreezeBlockProperty());
			world_property_map.put("force_snow", new BukkitWorldForceSnowProperty());
			world_property_map.put("force_wet", new BukkitWorldForceWetProperty());
			world_property_map.put("daytime", new BukkitWorldDayTimeProperty());
		}
		// Bukkit World Border
		if(is_bukkit_worldborder_interface_available()) {
			world_property_map.put("border_center", new BukkitWorldBorderCenterProperty(
				bukkit_world_get_world_border_method,
				bukkit_worldborder_get_center_method,
				bukkit_worldborder_set_center_method
			));
			world_property_map.put("border_size", new BukkitWorldBorderSizeProperty(
				bukkit_world_get_world_border_method,
				bukkit_worldborder_get_size_method
			));
		}
	}

	/**
	 * The map is a HashMap, so properties come out in no fixed order. A failing getter prints an
	 * error line for its key, and the loop continues.
	 */
	private void print_all_world_properties(CommandSender sender, World world) {
		for(Entry<String, BukkitWorldProperty> entry : world_property_map.entrySet()) try {
			sender.sendMessage(String.format("%s=%s", entry.getKey(), entry.getValue().get(world)));
		} catch(Exception e) {
			sender.sendMessage(String.format("Failed to get %s: %s: %s", entry.getKey(), e.getClass().getName(), e.getMessage()));
		}
	}

	/**
	 * An unknown key and a failing getter both produce a message. Nothing is thrown to the caller.
	 */
	private void print_world_property(CommandSender sender, World world, String key) {
		BukkitWorldProperty property = world_property_map.get(key);
		if(property == null)
			sender.sendMessage(String.format("Unknown property '%s'", key));
		else try {
			sender.sendMessage(String.format("%s=%s", key, property.get(world)));
		} catch(Exception e) {
			sender.sendMessage(String.format("Failed to get %s: %s: %s", key, e.getClass().getName(), e.getMessage()));
		}
		
	}

	/**
	 * Nothing is printed on success. Errors from the property's set, including any parsing it does
	 * on the value string, are shown with the exception class and message.
	 */
	private void set_world_property(CommandSender sender, World world, String key, String value) {
		BukkitWorldProperty property = world_property_map.get(key);
		if(property == null)
			sender.sendMessage(String.format("Unknown property '%s'", key));
		else try {
			property.set(world, value);
		} catch(Exception e) {
			sender.sendMessage(String.format("Failed to set %s: %s: %s", key, e.getClass().getName(), e.getMessage()));
		}
	}

	/**
	 * Accepts only 'off' or 'on', ignoring case. Anything else, such as 'true' or '1', throws
	 * IllegalArgumentException, which each caller turns into its own message.
	 */
	public static boolean parse_off_on_value(String value) {
		if(value.equalsIgnoreCase("off")) return false;
		if(value.equalsIgnoreCase("on")) return true;
		throw new IllegalArgumentException("Value must be 'off' or 'on'");
	}

	/**
	 * Maps 'normal', 'always' or 'never', ignoring case, to the CustomWorldProviderDayTime codes.
	 * Other text throws IllegalArgumentException.
	 */
	public static int parse_custom_world_provider_daytime_value(String value) {
		if(value.equalsIgnoreCase("normal")) return CustomWorldProviderDayTime.NORMAL_DAYTIME;
		if(value.equalsIgnoreCase("always")) return CustomWorldProviderDayTime.ALWAYS_DAYTIME;
		if(value.equalsIgnoreCase("never")) return CustomWorldProviderDayTime.NEVER_DAYTIME;
		throw new IllegalArgumentException("Value must be 'always', 'never' or 'normal'");
	}

	/**
	 * Refuses empty names, names starting with a dot, and names holding any of the listed
	 * characters. For example, 'my world' fails on the space, 'a/b' on the solidus and '.x' on the
	 * leading dot. Characters not listed, including non-ASCII ones, pass.
	 */
	private static boolean is_valid_world_name(String name) {
		int i = name.length();
		if(i < 1) return false;
		if(name.charAt(0) == '.') return false;
		// Scans from the last character down to index 0. The default case's break only leaves the
		// switch, so the loop goes on, and any listed character returns false at once.
		while(--i >= 0) switch(name.charAt(i)) {
		default: break;
		case 0x04: // End-Of-Transmission
		case 0x08: // Backspace
		case 0x09: // Character Tabulation, Horizontal Tabulation
		case 0x0a: // Line Feed
		case 0x0b: // Line Tabulation, Vertical Tabulation
		case 0x0c: // Form Feed
		case 0x0d: // Carriage Return
		case 0x1b: // Escape
		case 0x20: // Space
		case 0x22: // Quotation Mark
		case 0x23: // Number Sign
		case 0x27: // Apostrophe
		case 0x2a: // Asterisk
		case 0x2f: // Solidus
		case 0x3a: // Colon
		case 0x5c: // Reverse Solidus
		case 0x7f: // Delete
			return false;
		}
		return true;
	}

	/**
	 * Splits on commas and parses exactly length decimal integers. A wrong count, a part that
	 * isn't an integer, or any other exception gives null instead of throwing. With length 3,
	 * '10,64,-5' gives {10, 64, -5}, while '10,64' and '1.5,2,3' give null.
	 */
	public static int[] parse_coordinate(String string, int length) {
		try {
			String[] string_list = string.split(",");
			if(string_list.length != length)
				throw new IllegalArgumentException();
			int[] coordinate = new int[length];
			for(int i = 0; i < length; i++) {
				coordinate[i] = Integer.parseInt(string_list[i]);
			}
			return coordinate;
		} catch(Exception e) {}
		return null;
	}

	/**
	 * Runs the external test command [ -h path ] and treats exit status 0 as a symbolic link. If
	 * starting '[' fails, it retries with /usr/bin/[, and if that also fails the first IOException
	 * is rethrown. An interrupted wait leaves the process possibly still running; exitValue then
	 * throws, and false is returned.
	 */
	private static boolean is_symbolic_link(File file) throws IOException {
		String[] command = new String[] { "[", "-h", file.toString(), "]" };
		Process process;
		try {
			process = Runtime.getRuntime().exec(command);
		} catch(IOException exception) {
			command[0] = "/usr/bin/[";
			try {
				process = Runtime.getRuntime().exec(command);
			} catch(IOException ex) {
				throw exception;
			}
		}
		try {
			process.waitFor();
		} catch(InterruptedException ex) {
			ex.printStackTrace();
		}
		// The child's three streams are closed once it has been waited for, since none of its
		// output is read.
		process.getInputStream().close();
		process.getOutputStream().close();
		process.getErrorStream().close();
		try {
			return process.exitValue() == 0;
		} catch(IllegalThreadStateException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * World types come from WorldType.values(), lower-cased and joined by '|'. Forge options and
	 * border options are listed only when those features are detected at the time of the call.
	 */
	private static void print_create_usage(CommandSender sender) {
		StringBuilder builder = new StringBuilder();
		builder.append("Usage: world create [<options>] <name>");
		builder.append("\nOptions:");
		builder.append("\n -t, --type {");
		// spaced is false only before the first type, so '|' goes between names and never before
		// the first.
		boolean spaced = false;
		for(WorldType type : WorldType.values()) {
			if(spaced) builder.append("|");
			else spaced = true;
			builder.append(type.getName().toLowerCase());
		}
		builder.append("}");
		builder.append("\n -s, --seed <seed-number>");
		builder.append("\n -S, --generate-structures {on|off}");
		builder.append("\n --spawn-point <x>,<y>,<z>");
		if(is_minecraftforge_available()) {
			builder.append("\n --ground-level <ground-level-number>");
			builder.append("\n --max-height <height-number>");
			builder.append("\n --force-biome <biome-name>");
			builder.append("\n --force-generate-ice");
			builder.append("\n --force-freeze-block");
			builder.append("\n --force-snow");
			builder.append("\n --force-wet");
			builder.append("\n --no-lighting");
			builder.append("\n --no-snow-and-ice");
			builder.append("\n --daytime {always|never|normal}");
		}
		if(is_bukkit_worldborder_interface_available()) {
			builder.append("\n --border-center <x>,<z>");
			builder.append("\n --border-size <size-number>");
		}
		sender.sendMessage(builder.toString());
	}

	/**
	 * Lists the current keys of world_property_map. It must be called after
	 * init_world_property_map, as the control handler does.
	 */
	private void print_control_usage(CommandSender sender) {
		StringBuilder builder = new StringBuilder();
		builder.append("Usage: world control {<name>|<uuid>} { all | {<property>[=<value>]} [...] }");
		builder.append("\nProperties:");
		for(String key : world_property_map.keySet()) {
			builder.append("\n ").append(key);
		}
		sender.sendMessage(builder.toString());
	}

	/**
	 * Dispatches on args[0]. It returns false only when no subcommand is given, which makes Bukkit
	 * show the command's usage, and true on every other path, including errors already reported to
	 * the sender. Every subcommand except switch starts with its own permission check; switch
	 * checks permissions per option further down.
	 */
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
		if(args.length < 1) return false;
		if(args[0].equals("list")) {
			if(!sender.hasPermission("dorlatix.worldmgr.list")) {
				sender.sendMessage("Permission denied");
				return true;
			}
			list_loaded_worlds(sender);
			list_unloaded_worlds(sender);
		} else if(args[0].equals("load")) {
			if(!sender.hasPermission("dorlatix.worldmgr.load_unload")) {
				sender.sendMessage("Permission denied");
				return true;
			}
			String name;
			// A lone '-' is refused before the charAt(1) below, which would otherwise read past
			// the end.
			if(args.length > 1 && args[1].equals("-")) {
				sender.sendMessage(LOAD_USAGE);
				return true;
			}
			// '-a' loads every unloaded dimension. '--' lets the single argument after it be a
			// name that starts with a dash, as in 'world load -- -odd'. Any other dash option
			// prints usage.
			if(args.length > 1 && args[1].charAt(0) == '-') switch(args[1].charAt(1)) {
			default:
				sender.sendMessage(LOAD_USAGE);
				return true;
			case 'a':
				if(is_minecraftforge_available())
					load_all_worlds(sender);
				else sender.sendMessage("This operation requires Minecraft Forge");
				return true;
			case '-':
				// Given that the second character is '-', a length of at most 2 means the token is
				// exactly '--'. Exactly one name must follow it.
				if(args[1].length() <= 2 && args.length == 3) {
					name = args[2];
					break;
				}
				sender.sendMessage(LOAD_USAGE);
				return true;
			}
			else if(args.length != 2) {
				sender.sendMessage(LOAD_USAGE);
				return true;
			} else
				name = args[1];
			// Load works only through Forge. Without it the command just replies that Forge is
			// required.
			if(is_minecraftforge_available())
				load_world(sender, name);
			else sender.sendMessage("This operation requires Minecraft Forge");
		} else if(args[0].equals("unload")) {
			if(!sender.hasPermission("dorlatix.worldmgr.load_unload")) {
				sender.sendMessage("Permission denied");
				return true;
			}
			List<String> name_list = new ArrayList<String>(1);
			boolean no_save = false;
			boolean noparsing = false;
			// Arguments not starting with '-' are names, and after '--' every later argument is a
			// name. '-n' unloads without saving. Names and options may come in any order, and each
			// name is handled on its own.
			for(int i = 1; i < args.length; i++) {
				if(noparsing || args[i].charAt(0) != '-') {
					name_list.add(args[i]);
					continue;
				}
				if(args[i].length() < 2) {
					sender.sendMessage(UNLOAD_USAGE);
					return true;
				}
				switch(args[i].charAt(1)) {
				case 'n':
					no_save = true;
					break;
				case '-':
					// With '--' last and no name after it, name_list stays empty and the check
					// below prints usage.
					if(args[i].length() <= 2 && args.length >= 3)
						noparsing = true;
					else {
						sender.sendMessage(UNLOAD_USAGE);
						return true;
					}
					break;
				default:
					sender.sendMessage(UNLOAD_USAGE);
					return true;
				}
			}
			if(name_list.isEmpty()) {
				sender.sendMessage(UNLOAD_USAGE);
				return true;
			}
			for(String name : name_list) {
				World world = get_world_by_name_or_uuid(name);
				if(world == null) {
					sender.sendMessage(String.format("World %s not found", name));
					continue;
				}
				// unloadWorld is asked to save unless -n was given. A false result is reported for
				// that name, and the loop moves on.
				if(!server.unloadWorld(world, !no_save)) {
					sender.sendMessage("Failed to unload world " + name);
				}
			}
		} else if(args[0].equals("save") || args[0].equals("sync")) {
			if(!sender.hasPermission("dorlatix.worldmgr.save")) {
				sender.sendMessage("Permission denied");
				return true;
			}
			List<String> name_list = new ArrayList<String>(1);
			boolean noparsing = false;
			for(int i = 1; i < args.length; i++) {
				if(noparsing || args[i].charAt(0) != '-') {
					name_list.add(args[i]);
					continue;
				}
				if(args[i].length() < 2) {
					sender.sendMessage(String.format("Usage: world %s { -a | {<name>|<uuid>} [...] }", args[0]));
					return true;
				}
				switch(args[i].charAt(1)) {
				// '-a' saves every loaded world and returns at once, skipping any names given
				// before or after it.
				case 'a':
					for(World world : server.getWorlds()) {
						world.save();
					}
					return true;
				case '-':
					if(args[i].length() <= 2) {
						noparsing = true;
						break;
					}
					sender.sendMessage(String.format("Invalid option '%s'", args[i]));
					return true;
				default:
					sender.sendMessage(String.format("Invalid option '-%c'", args[i].charAt(1)));
					return true;
				}
			}
			if(name_list.isEmpty()) {
				sender.sendMessage(String.format("Usage: world %s { -a | {<name>|<uuid>} [...] }", args[0]));
				return true;
			} else {
				for(String name : name_list) {
					World world = get_world_by_name_or_uuid(name);
					if(world == null) {
						sender.sendMessage(String.format("World %s not found", name));
						continue;
					}
					world.save();
				}
			}
		} else if(args[0].equals("switch")) {
			// Parsed settings for switch. use_highest_block defaults to true, and -y clears it.
			// entity stays null unless -e names another entity.
			String target_name = null;
			boolean use_current_position = false;
			int[] coordinate = null;
			boolean bypass_respawn = false;
			boolean use_highest_block = true;
			String entity_identifier = null;
			boolean noparsing = false;
			Entity entity = null;
			for(int i = 1; i < args.length; i++) {
				// Arguments not starting with '-', or any argument after '--', give the target
				// world. A second such argument is a usage error.
				if(noparsing || args[i].charAt(0) != '-') {
					if(target_name == null)
						target_name = args[i];
					else {
						sender.sendMessage(SWITCH_USAGE);
						return true;
					}
					continue;
				}
				if(args[i].length() < 2) {
					sender.sendMessage(SWITCH_USAGE);
					return true;
				}
				// Each short option is picked by its second character alone. Long options are the
				// ones whose second character is '-'.
				switch(args[i].charAt(1)) {
				case '-':
					if(args[i].length() <= 2) {
						noparsing = true;
						break;
					}
					if(args[i].equals("--current-position")) {
						use_current_position = true;
						break;
					}
					if(args[i].equals("--position")) {
						// The pre-increment takes the next argument as the option's value. When
						// none is left, the option is reported as missing its argument.
						if(args.length <= ++i) {
							sender.sendMessage("Option '--position' requires an argument");
							return true;
						}
						coordinate = parse_coordinate(args[i], 3);
						if(coordinate == null) {
							sender.sendMessage("Invalid coordinate specification");
							return true;
						}
						break;
					}
					sender.sendMessage(String.format("Invalid option '%s'", args[i]));
					return true;
				default:
					sender.sendMessage(String.format("Invalid option '-%c'", args[i].charAt(1)));
					return true;
				case 'c':
					use_current_position = true;
					break;
				case 'p':
					if(args.length <= ++i) {
						sender.sendMessage("Option '-p' requires an argument");
						return true;
					}
					coordinate = parse_coordinate(args[i], 3);
					if(coordinate == null) {
						sender.sendMessage("Invalid coordinate specification");
						return true;
					}
					break;
				case 'y':
					use_highest_block = false;
					break;
				case 'F':
					bypass_respawn = true;
					break;
				case 'e':
					if(args.length <= ++i) {
						sender.sendMessage("Option '-e' requires an argument");
						return true;
					}
					entity_identifier = args[i];
					break;
				}
			}
			if(target_name == null) {
				sender.sendMessage(SWITCH_USAGE);
				return true;
			}
			// -c and -p can't be combined, because each fixes the target position in a different
			// way.
			if(use_current_position && coordinate != null) {
				sender.sendMessage("Options '-c' and '-p' cannot be used at same time");
				return true;
			}
			// -F without -p implies the current position. For example, 'world switch -F nether'
			// keeps the player's column, scaled as computed below.
			if(coordinate == null && bypass_respawn) use_current_position = true;
			if(entity_identifier == null) {
				if(!(sender instanceof Player)) {
					sender.sendMessage("switch subcommand without option '-e' may only be used by players");
					return true;
				}
			} else {
				// Naming another entity with -e needs switch.other. The sender then need not be a
				// player.
				if(!sender.hasPermission("dorlatix.worldmgr.switch.other")) {
					sender.sendMessage("You don't have permission to switch world for other entity");
					return true;
				}
				World world = null;
				// An identifier of the form world/entity limits the search to that world,
				// splitting at the first slash only. Without a slash, every loaded world is
				// searched.
				int symbol_position = entity_identifier.indexOf('/');
				if(symbol_position >= 0) {
					String world_name = entity_identifier.substring(0, symbol_position);
					world = get_world_by_name_or_uuid(world_name);
					if(world == null) {
						sender.sendMessage(String.format("World %s not found", world_name));
						return true;
					}
					entity_identifier = entity_identifier.substring(symbol_position + 1);
				}
				entity = world == null ?
					get_entity(entity_identifier) :
					get_entity(world, entity_identifier);
				if(entity == null) {
					sender.sendMessage(String.format("Entity %s not found", entity_identifier));
					return true;
				}
			}
			// Each way of choosing the position has its own permission. Spawn applies when neither
			// -c nor -p is used, coordinate applies with -p, and current position applies with -c
			// or when -F implies it.
			if(!(use_current_position || coordinate != null)) if(!sender.hasPermission("dorlatix.worldmgr.switch.spawn")) {
				sender.sendMessage("You don't have permission to teleport to spawn point");
				return true;
			}
			if(coordinate != null) if(!sender.hasPermission("dorlatix.worldmgr.switch.coordinate")) {
				sender.sendMessage("You don't have permission to specify a coordinate");
				return true;
			}
			if(use_current_position) if(!sender.hasPermission("dorlatix.worldmgr.switch.current_position")) {
				sender.sendMessage("You don't have permission to use your current position");
				return true;
			}
			if(bypass_respawn) {
				if(!sender.hasPermission("dorlatix.worldmgr.switch.bypass_respawn")) {
					sender.sendMessage("You don't have permission to switch world without respawning");
					return true;
				}
				if(!is_minecraftforge_available()) {
					sender.sendMessage("Minecraft Forge is not available");
					return true;
				}
				// teleport_player_with_forge casts to Player, so -F is refused for an -e entity
				// that is not a player.
				if(entity != null) if(!(entity instanceof Player)) {
					sender.sendMessage("Option '-F' may only be used for players");
					return true;
				}
			}
			// -y only changes anything together with the current position, where it keeps the
			// entity's own y instead of the highest block.
			if(!use_highest_block && !use_current_position)
				sender.sendMessage("Ignoring option '-y'");
			// A target that is not loaded is loaded on demand through Forge. load_world reports
			// its own errors, so a null result just ends the command.
			World world = get_world_by_name_or_uuid(target_name);
			if(world == null) {
				if(!is_minecraftforge_available()) {
					sender.sendMessage(String.format("World %s not loaded", target_name));
					return true;
				}
				world = load_world(sender, target_name);
				if(world == null) return true;
			}
			// Without -e the sender was already checked to be a Player, so this cast holds.
			if(entity == null) entity = (Entity)sender;
			World this_world = entity.getWorld();
			// Compares World objects by reference. A target that resolves to the entity's current
			// world ends the command with a notice.
			if(world == this_world) {
				if(entity_identifier == null)
					sender.sendMessage("You are already in world " + target_name);
				else
					sender.sendMessage(String.format("Entity %s is already in world %s", entity_identifier, target_name));
				return true;
			}
			Location location;
			// With -F and -y but no -p, all three coordinates are NaN. teleport_player_with_forge
			// is then told not to use a custom location, so the teleporter gets no position.
			if(bypass_respawn && (coordinate == null && !use_highest_block)) {
				location = new Location(world, Double.NaN, Double.NaN, Double.NaN);
			} else if(use_current_position) {
				// The scale is the source provider's movement factor divided by the target's. If
				// Forge is absent or the lookup throws, factor stays NaN and the environment rule
				// below is used instead.
				double factor = Double.NaN;
				if(is_minecraftforge_available()) try {
					if(mc_world_provider_get_movement_factor_method == null)
						mc_world_provider_get_movement_factor_method = mc_world_provider_class.getDeclaredMethod("getMovementFactor");
					Object this_world_provider = get_world_provider(this_world);
					Object provider = get_world_provider(world);
					Double this_movement_factor = (Double)mc_world_provider_get_movement_factor_method.invoke(this_world_provider);
					Double target_movement_factor = (Double)mc_world_provider_get_movement_factor_method.invoke(provider);
					factor = this_movement_factor / target_movement_factor;
				} catch(Exception e) {
					e.printStackTrace();
				}
				// Fallback scale: entering the nether from elsewhere gives 0.125, leaving it gives
				// 8.0, and every other pair of environments gives 1.0.
				if(Double.isNaN(factor)) {
					World.Environment this_environment = this_world.getEnvironment();
					World.Environment environment = world.getEnvironment();
					if(this_environment != World.Environment.NETHER && environment == World.Environment.NETHER)
						factor = 0.125;
					else if(this_environment == World.Environment.NETHER && environment != World.Environment.NETHER)
						factor = 8.0;
					else factor = 1.0;
				}
				Location this_location = entity.getLocation();
				// Block coordinates are scaled and then shifted by 0.5. Block x 800 with factor
				// 0.125 becomes 100.5, and block x -3 with factor 8.0 becomes -23.5.
				double x = this_location.getBlockX() * factor + 0.5;
				double z = this_location.getBlockZ() * factor + 0.5;
				// With -y the entity keeps its exact y. Otherwise y is the highest block in the
				// scaled column of the target world, found by converting x and z back to block
				// coordinates.
				double y = !use_highest_block ?
					this_location.getY() :
					world.getHighestBlockYAt(Location.locToBlock(x), Location.locToBlock(z));
				location = new Location(world, x, y, z);
			} else if(coordinate == null) {
				location = world.getSpawnLocation();
			} else {
				// Coordinates from -p are used as given, with no 0.5 shift and no scaling.
				location = new Location(world, coordinate[0], coordinate[1], coordinate[2]);
			}
			// -F goes through Forge's transfer; its third argument says whether the computed
			// location is applied. Otherwise Bukkit's teleport is used with cause COMMAND, and its
			// boolean result is not checked.
			if(bypass_respawn) try {
				teleport_player_with_forge((Player)entity, location, use_highest_block || coordinate != null);
			} catch(Exception e) {
				e.printStackTrace();
				sender.sendMessage(String.format("Failed to switch world: %s: %s", e.getClass().getName(), e.getMessage()));
			} else entity.teleport(location, PlayerTeleportEvent.TeleportCause.COMMAND);
		} else if(args[0].equals("create")) {
			if(!sender.hasPermission("dorlatix.worldmgr.create")) {
				sender.sendMessage("Permission denied");
				return true;
			}
			// Null, false or default values mean 'not given'. daytime starts at NORMAL_DAYTIME,
			// which later also counts as unset.
			String name = null;
			WorldType world_type = null;
			Long seed = null;
			boolean generate_structures = true;
			boolean noparsing = false;
			Integer ground_level = null;
			int[] spawn_point = null;
			Integer max_height = null;
			Object forced_biome = null;
			boolean force_generate_ice = false;
			boolean force_freeze_block = false;
			boolean force_snow = false;
			boolean force_wet = false;
			boolean allow_lighting = true;
			boolean allow_snow_and_ice = true;
			Double[] border_center = null;
			Double border_size = null;
			int daytime = CustomWorldProviderDayTime.NORMAL_DAYTIME;
			for(int i = 1; i < args.length; i++) {
				if(noparsing || args[i].charAt(0) != '-') {
					if(name == null) {
						name = args[i];
						// The name is checked when it is read, so an invalid name stops parsing
						// before any later option is examined.
						if(!is_valid_world_name(name)) {
							sender.sendMessage("Invalid world name");
							return true;
						}
					} else {
						print_create_usage(sender);
						return true;
					}
					continue;
				}
				if(args[i].length() < 2) {
					print_create_usage(sender);
					return true;
				}
				switch(args[i].charAt(1)) {
				case 'S':
					if(args.length <= ++i) {
						sender.sendMessage("Option '-S' requires an argument");
						return true;
					}
					try {
						generate_structures = parse_off_on_value(args[i]);
					} catch(IllegalArgumentException e) {
						sender.sendMessage("Invalid argument to '-S', must be 'off' or 'on'");
						return true;
					}
					break;
				case 's':
					if(args.length <= ++i) {
						sender.sendMessage("Option '-s' requires an argument");
						return true;
					}
					try {
						// Long.decode also takes hex and octal forms, so '0x10' gives seed 16 and
						// '010' gives seed 8.
						seed = Long.decode(args[i]);
					} catch(NumberFormatException e) {
						sender.sendMessage("Seed must be a number");
						return true;
					}
					break;
				case 't':
					if(args.length <= ++i) {
						sender.sendMessage("Option '-t' requires an argument");
						return true;
					}
					// WorldType.getByName returns null for an unknown name, which is reported
					// here.
					world_type = WorldType.getByName(args[i]);
					if(world_type == null) {
						sender.sendMessage(String.format("Invalid world type '%s'", args[i]));
						return true;
					}
					break;
				case '-':
					if(args[i].length() <= 2) {
						noparsing = true;
						break;
					}
					if(args[i].equals("--spawn-point")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--spawn-point' requires an argument");
							return true;
						}
						spawn_point = parse_coordinate(args[i], 3);
						if(spawn_point == null) {
							sender.sendMessage("Invalid argument to '--spawn-point'");
							return true;
						}
						break;
					}
					if(args[i].equals("--type")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--type' requires an argument");
							return true;
						}
						world_type = WorldType.getByName(args[i]);
						if(world_type == null) {
							sender.sendMessage(String.format("Invalid world type '%s'", args[i]));
							return true;
						}
						break;
					}
					if(args[i].equals("--seed")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--seed' requires an argument");
							return true;
						}
						try {
							seed = Long.decode(args[i]);
						} catch(NumberFormatException e) {
							sender.sendMessage("Seed must be a number");
							return true;
						}
						break;
					}
					if(args[i].equals("--generate-structures")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--generate-structures' requires an argument");
							return true;
						}
						try {
							generate_structures = parse_off_on_value(args[i]);
						} catch(IllegalArgumentException e) {
							sender.sendMessage("Invalid argument to '-S', must be 'off' or 'on'");
							return true;
						}
						break;
					}
					if(args[i].equals("--ground-level")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--ground-level' requires an argument");
							return true;
						}
						try {
							// Integer.valueOf accepts decimal only, unlike the Integer.decode used
							// for --max-height. Negative levels are refused, but zero is allowed.
							ground_level = Integer.valueOf(args[i]);
						} catch(NumberFormatException e) {
							sender.sendMessage("Invalid argument to '--ground-level'");
							return true;
						}
						if(ground_level < 0) {
							sender.sendMessage("Ground level cannot be negative");
							return true;
						}
						break;
					}
					if(args[i].equals("--max-height")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--max-height' requires an argument");
							return true;
						}
						try {
							max_height = Integer.decode(args[i]);
						} catch(NumberFormatException e) {
							sender.sendMessage("Invalid argument to '--max-height'");
							return true;
						}
						break;
					}
					if(args[i].equals("--force-biome")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--force-biome' requires an argument");
							return true;
						}
						// This is the only provider option that demands Forge while parsing,
						// because the biome lookup needs the provider class from the Forge probe.
						if(!is_minecraftforge_available()) {
							sender.sendMessage("Option '--force-biome' requires Minecraft Forge");
							return true;
						}
						forced_biome = get_biome_by_name(args[i]);
						if(forced_biome == null) {
							sender.sendMessage(String.format("Biome %s not found", args[i]));
							return true;
						}
						break;
					}
					if(args[i].equals("--force-generate-ice")) {
						force_generate_ice = true;
						break;
					}
					if(args[i].equals("--force-freeze-block")) {
						force_freeze_block = true;
						break;
					}
					if(args[i].equals("--force-snow")) {
						force_snow = true;
						break;
					}
					if(args[i].equals("--force-wet")) {
						force_wet = true;
						break;
					}
					if(args[i].equals("--no-lighting")) {
						allow_lighting = false;
						break;
					}
					if(args[i].equals("--no-snow-and-ice")) {
						allow_snow_and_ice = false;
						break;
					}
					if(args[i].equals("--border-center")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--border-center' requires an argument");
							return true;
						}
						try {
							// Exactly two comma-separated doubles are required, such as '0,0' or
							// '100.5,-20'. A wrong count or a bad number prints one error.
							String[] string_list = args[i].split(",");
							if(string_list.length != 2)
								throw new IllegalArgumentException();
							border_center = new Double[] {
								Double.valueOf(string_list[0]),
								Double.valueOf(string_list[1])
							};
						} catch(Exception e) {
							sender.sendMessage("Invalid argument to '--border-center'");
							return true;
						}
						break;
					}
					if(args[i].equals("--border-size")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--border-size' requires an argument");
							return true;
						}
						try {
							border_size = Double.valueOf(args[i]);
						} catch(Exception e) {
							sender.sendMessage("Invalid argument to '--border-size'");
							return true;
						}
						break;
					}
					if(args[i].equals("--daytime")) {
						if(args.length <= ++i) {
							sender.sendMessage("Option '--daytime' requires an argument");
							return true;
						}
						try {
							daytime = parse_custom_world_provider_daytime_value(args[i]);
						} catch(IllegalArgumentException e) {
							sender.sendMessage("Invalid argument to '--daytime'");
							return true;
						}
						break;
					}
					sender.sendMessage(String.format("Invalid option '%s'", args[i]));
					return true;
				default:
					sender.sendMessage(String.format("Invalid option '-%c'", args[i].charAt(1)));
					return true;
				}
			}
			if(name == null) {
				print_create_usage(sender);
				return true;
			}
			// A name, UUID or provider name that already resolves to a loaded world stops
			// creation.
			if(get_world_by_name_or_uuid(name) != null) {
				sender.sendMessage(String.format("World %s is already loaded", name));
				return true;
			}
			try {
				// The save directory is the canonical world container plus the name. A symbolic
				// link there refuses creation, and an IOException from either step is reported as
				// a failure.
				File save_directory = new File(server.getWorldContainer().getCanonicalFile(), name);
				if(is_symbolic_link(save_directory)) {
					sender.sendMessage(String.format("Failed to create world %s: target save directory '%s' is a symbolic link", name, save_directory));
					return true;
				}
			} catch(IOException e) {
				e.printStackTrace();
				sender.sendMessage(String.format("Failed to create world %s: %s: %s", name, e.getClass().getName(), e.getMessage()));
				return true;
			}
			// These conflicts are checked only after the directory test, so a link is reported
			// before any option conflict.
			if(force_generate_ice && !allow_snow_and_ice) {
				sender.sendMessage("Options '--force-generate-ice' and '--no-snow-and-ice' cannot be used at same time");
				return true;
			}
			if(force_freeze_block && !allow_snow_and_ice) {
				sender.sendMessage("Options '--force-freeze-block' and '--no-snow-and-ice' cannot be used at same time");
				return true;
			}
			if(force_snow && !allow_snow_and_ice) {
				sender.sendMessage("Options '--force-snow' and '--no-snow-and-ice' cannot be used at same time");
				return true;
			}
			WorldCreator creator = new WorldCreator(name);
			if(world_type != null) creator.type(world_type);
			if(seed != null) creator.seed(seed);
			if(!generate_structures) creator.generateStructures(false);
			// With Forge, this picks a dimension id, registers CustomWorldProvider for it, and
			// builds a new World.Environment constant from the world name, the next ordinal and
			// that id. The constant is handed to the creator. Any failure in this block is
			// printed, and creation continues with the creator's default environment.
			if(is_minecraftforge_available()) try {
				Integer dimension_id;
				World.Environment environment;
				if(forge_world_id_map == null) {
					Field forge_world_dimension_map_field = forge_world_manager_class.getDeclaredField("dimensionMap");
					if(forge_world_dimension_map_field.getType() != BitSet.class)
						throw new NoSuchFieldException("Type mismatch");
					forge_world_dimension_map_field.setAccessible(true);
					forge_world_id_map = (BitSet)forge_world_dimension_map_field.get(null);
				}
				// nextClearBit(0) returns the lowest unset index. If bits 0 to 2 are set, the new
				// dimension gets id 3.
				dimension_id = forge_world_id_map.nextClearBit(0);
				if(customworldprovider_class == null)
					customworldprovider_class = Class.forName("dorlatix.minecraft.worldmgr.CustomWorldProvider");
				if(forge_register_world_provider_type_method == null)
					forge_register_world_provider_type_method = forge_world_manager_class.getDeclaredMethod("registerProviderType", int.class, Class.class, boolean.class);
				forge_register_world_provider_type_method.invoke(null, dimension_id, customworldprovider_class, true);
				// An enum constructor takes the implicit name and ordinal first, followed by the
				// declared int parameter, which gives the String, int, int signature.
				if(bukkit_world_environment_constructor == null) {
					bukkit_world_environment_constructor = World.Environment.class.getDeclaredConstructor(String.class, int.class, int.class);
					bukkit_world_environment_constructor.setAccessible(true);
				}
				Object[] arguments = new Object[] {
					name,
					bukkit_world_environment_ordinal++,
					dimension_id
				};
				try {
					// Constructor.newInstance refuses enum classes, so the constructor accessor is
					// called directly. When its field is still null, acquireConstructorAccessor
					// creates it.
					if(constructor_accessor_field == null) {
						constructor_accessor_field = Constructor.class.getDeclaredField("constructorAccessor");
						constructor_accessor_field.setAccessible(true);
					}
					Object constructor_accessor = constructor_accessor_field.get(bukkit_world_environment_constructor);
					if(constructor_accessor == null) {
						if(acquire_constructor_accessor_method == null) {
							acquire_constructor_accessor_method = Constructor.class.getDeclaredMethod("acquireConstructorAccessor");
							acquire_constructor_accessor_method.setAccessible(true);
						}
						constructor_accessor = acquire_constructor_accessor_method.invoke(bukkit_world_environment_constructor);
					}
					if(constructor_accessor_new_instance_method == null) {
						// newInstance is looked up with a single Object[] parameter. The arguments
						// array is wrapped in one more array so that invoke passes it as that one
						// parameter instead of spreading it.
						constructor_accessor_new_instance_method = constructor_accessor.getClass().getDeclaredMethod("newInstance", arguments.getClass());
						constructor_accessor_new_instance_method.setAccessible(true);
					}
					environment = (World.Environment)constructor_accessor_new_instance_method.invoke(constructor_accessor, new Object[] { arguments });
				} catch(Exception e) {
					e.printStackTrace();
					environment = bukkit_world_environment_constructor.newInstance(arguments);
				}
				creator.environment(environment);
			} catch(Exception e) {
				e.printStackTrace();
			}
			World world;
			try {
				world = creator.createWorld();
			} catch(Exception e) {
				e.printStackTrace();
				sender.sendMessage(String.format("Failed to create world %s: %s: %s", name, e.getClass().getName(), e.getMessage()));
				return true;
			}
			// When CustomWorldProvider was never loaded, each provider-only option given is
			// reported as ignored. --force-biome is not among them, since it already demanded
			// Forge while parsing.
			if(customworldprovider_class == null) {
				if(ground_level != null) sender.sendMessage("Ignoring unsupported option '--ground-level'");
				if(max_height != null) sender.sendMessage("Ignoring unsupported option '--max-height'");
				if(force_generate_ice) sender.sendMessage("Ignoring unsupported option '--force-generate-ice'");
				if(force_freeze_block) sender.sendMessage("Ignoring unsupported option '--force-freeze-block'");
				if(force_snow) sender.sendMessage("Ignoring unsupported option '--force-snow'");
				if(force_wet) sender.sendMessage("Ignoring unsupported option '--force-wet'");
				if(!allow_lighting) sender.sendMessage("Ignoring unsupported option '--no-lighting'");
				if(!allow_snow_and_ice) sender.sendMessage("Ignoring unsupported option '--no-snow-and-ice'");
				if(daytime != CustomWorldProviderDayTime.NORMAL_DAYTIME) sender.sendMessage("Ignoring unsupported option '--daytime'");
			} else try {
				Object mc_world, mc_world_provider = get_world_provider(world);
				// If the new world already has a CustomWorldProvider, the provider only gets the
				// world name. The world's environment field is then set to NORMAL in place of the
				// synthetic constant given to the creator.
				if(customworldprovider_class.isInstance(mc_world_provider)) {
					if(customworldprovider_set_world_name_method == null)
						customworldprovider_set_world_name_method = customworldprovider_class.getDeclaredMethod("set_world_name", String.class);
					customworldprovider_set_world_name_method.invoke(mc_world_provider, name);
					if(craftbukkit_world_environment_field == null) {
						craftbukkit_world_environment_field = world.getClass().getDeclaredField("environment");
						craftbukkit_world_environment_field.setAccessible(true);
					}
					craftbukkit_world_environment_field.set(world, World.Environment.NORMAL);
				} else {
					// Otherwise a new CustomWorldProvider is built with the name, written into the
					// handle's provider field and registered with the handle. A final modifier on
					// that field is first removed through Field.modifiers so the write is allowed.
					if(customworldprovider_constructor == null)
						customworldprovider_constructor = customworldprovider_class.getDeclaredConstructor(String.class);
					mc_world_provider = customworldprovider_constructor.newInstance(name);
					mc_world = craftbukkit_world_get_handle_method.invoke(world);
					int modifiers = mc_world_provider_field.getModifiers();
					if(Modifier.isFinal(modifiers)) try {
						if(field_modifiers_field == null) {
							field_modifiers_field = Field.class.getDeclaredField("modifiers");
							field_modifiers_field.setAccessible(true);
						}
						field_modifiers_field.setInt(mc_world_provider_field, modifiers & ~Modifier.FINAL);
					} catch(NoSuchFieldException e) {
						e.printStackTrace();
					} catch(IllegalAccessException e) {
						e.printStackTrace();
					}
					mc_world_provider_field.set(mc_world, mc_world_provider);
					if(mc_world_provider_register_world_method == null) {
						try {
							// Registration tries func_76558_a first and falls back to
							// registerWorld, both taking the world class.
							mc_world_provider_register_world_method = mc_world_provider_class.getDeclaredMethod("func_76558_a", mc_world_class);
						} catch (NoSuchMethodException e) {
							mc_world_provider_register_world_method = mc_world_provider_class.getDeclaredMethod("registerWorld", mc_world_class);
						}
					}
					mc_world_provider_register_world_method.invoke(mc_world_provider, mc_world);
				}
				// The options are applied one after another. An exception stops the remaining
				// ones, is printed, and leaves the world created anyway.
				if(ground_level != null) {
					if(customworldprovider_set_average_ground_level_method == null)
						customworldprovider_set_average_ground_level_method = customworldprovider_class.getDeclaredMethod("set_average_ground_level", int.class);
					customworldprovider_set_average_ground_level_method.invoke(mc_world_provider, ground_level);
				}
				if(max_height != null)
					set_custom_world_provider_max_height(mc_world_provider, max_height);
				if(forced_biome != null) {
					if(customworldprovider_set_force_biome_method == null)
						customworldprovider_set_force_biome_method = customworldprovider_class.getDeclaredMethod("set_force_biome", mc_biome_class);
					customworldprovider_set_force_biome_method.invoke(mc_world_provider, forced_biome);
				}
				if(force_generate_ice) {
					if(customworldprovider_set_force_generate_ice_method == null)
						customworldprovider_set_force_generate_ice_method = customworldprovider_class.getDeclaredMethod("set_force_generate_ice", boolean.class);
					customworldprovider_set_force_generate_ice_method.invoke(mc_world_provider, true);
				}
				if(force_freeze_block)
					set_custom_world_provider_force_freeze_block(mc_world_provider, true);
				if(force_snow)
					set_custom_world_provider_force_snow(mc_world_provider, true);
				if(force_wet)
					set_custom_world_provider_force_wet(mc_world_provider, true);
				if(!allow_lighting) {
					if(customworldprovider_set_allow_lighting_method == null)
						customworldprovider_set_allow_lighting_method = customworldprovider_class.getDeclaredMethod("set_allow_lighting", boolean.class);
					customworldprovider_set_allow_lighting_method.invoke(mc_world_provider, false);
				}
				if(!allow_snow_and_ice) {
					if(customworldprovider_set_allow_snow_and_ice_method == null)
						customworldprovider_set_allow_snow_and_ice_method = customworldprovider_class.getDeclaredMethod("set_allow_snow_and_ice", boolean.class);
					customworldprovider_set_allow_snow_and_ice_method.invoke(mc_world_provider, false);
				}
				if(daytime != CustomWorldProviderDayTime.NORMAL_DAYTIME)
					set_custom_world_provider_daytime(mc_world_provider, daytime);
			} catch(Exception e) {
				e.printStackTrace();
			}
			// The spawn point from --spawn-point is set through the Bukkit API and works with or
			// without Forge.
			if(spawn_point != null)
				world.setSpawnLocation(spawn_point[0], spawn_point[1], spawn_point[2]);
			// With border options but no border API, a notice is sent and the world still counts
			// as created. The else belongs to the inner if, so the try runs only when the API
			// exists.
			if(border_center != null || border_size != null) if(!is_bukkit_worldborder_interface_available())
				sender.sendMessage("World border is not supported on this Bukkit platform, ignoring corresponding options");
			else try {
				Object border_object = bukkit_world_get_world_border_method.invoke(world);
				if(border_center != null) {
					// The coordinate limit is raised before the centre is set, when a handle can
					// be had. Casting the Double[] to Object[] makes invoke spread it into x and
					// z.
					Object minecraft_border = get_minecraft_world_border(border_object);
					if(minecraft_border != null) maximize_world_border_limitation(minecraft_border);
					bukkit_worldborder_set_center_method.invoke(border_object, (Object[])border_center);
				}
				if(border_size != null)
					set_world_border_size(border_object, border_size);
			} catch(Exception e) {
				e.printStackTrace();
				sender.sendMessage(String.format("Failed to configure world border for world %s: %s: %s", name, e.getClass().getName(), e.getMessage()));
			}
			// Success is announced even if provider options failed above, since those failures
			// were only printed.
			sender.sendMessage(String.format("World %s (%s) loaded", name, world.getUID().toString()));
		} else if(args[0].equals("control")) {
			// Reading needs control.get. Each name=value pair also needs control.set, checked per
			// pair, so a sender with only get sees 'Permission denied' for each assignment while
			// the reads still print.
			if(!sender.hasPermission("dorlatix.worldmgr.control.get")) {
				sender.sendMessage("Permission denied");
				return true;
			}
			if(world_property_map == null)
				init_world_property_map();
			if(args.length < 3) {
				print_control_usage(sender);
				return true;
			}
			World world = get_world_by_name_or_uuid(args[1]);
			if(world == null) {
				sender.sendMessage(String.format("World %s not found", args[1]));
				return true;
			}
			// 'all' prints every property only when it is the single property argument. Mixed with
			// others, it is looked up as an ordinary key.
			if(args.length == 3 && args[2].equals("all")) {
				print_all_world_properties(sender, world);
				return true;
			}
			for(int i = 2; i < args.length; i++) {
				// Splits at the first '=', so values may contain '='. 'time=6000' sets time to
				// '6000', while 'spawn_point' alone prints its value.
				int index = args[i].indexOf('=');
				if(index < 0)
					print_world_property(sender, world, args[i]);
				else if(sender.hasPermission("dorlatix.worldmgr.control.set"))
					set_world_property(sender, world, args[i].substring(0, index), args[i].substring(index + 1));
				else sender.sendMessage(args[i] + ": Permission denied");
			}
		} else
			sender.sendMessage("Invalid subcommand");
		return true;
	}

	private Logger log;
	/**
	 * Set in onLoad and read by every command handler. Bukkit calls onLoad before onEnable, so it
	 * is set before the executor below is registered.
	 */
	private Server server;

	@Override
	public void onLoad() {
		log = getLogger();
		server = getServer();
	}

	@Override
	public void onEnable() {
		// Makes this plugin the executor of the world command, so every /world invocation reaches
		// onCommand.
		getCommand("world").setExecutor(this);
	}
}
