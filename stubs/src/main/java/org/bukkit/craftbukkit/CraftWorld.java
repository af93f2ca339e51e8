// Stand-in for the Forge-and-Bukkit server: the Bukkit view of a server world.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.WorldServer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * Wraps a server world with the settings its creator gave, keeping spawn, time, autosave and
 * thunder in plain fields; the UID is a fresh random one for each instance in this stub, unlike
 * Bukkit, which reads it from the world's saved data so it survives restarts.
 */
public class CraftWorld implements World {
	private final WorldServer handle;
	private final String name;
	private final UUID uid = UUID.randomUUID();
	private final long seed;
	private final WorldType type;
	private final boolean generate_structures;
	private Environment environment;
	private long full_time;
	private boolean auto_save = true, thundering;
	private int spawn_x, spawn_y, spawn_z;
	private final CraftWorldBorder world_border = new CraftWorldBorder(this);

	public CraftWorld(WorldServer handle, WorldCreator creator) {
		this.handle = handle;
		name = creator.name();
		seed = creator.seed();
		type = creator.type();
		generate_structures = creator.generateStructures();
		environment = creator.environment();
		handle.bukkit_world = this;
		spawn_y = getHighestBlockYAt(0, 0);
	}
	public WorldServer getHandle() { return handle; }
	public String getName() { return name; }
	public UUID getUID() { return uid; }
	public long getSeed() { return seed; }
	public WorldType getWorldType() { return type; }
	public Environment getEnvironment() { return environment; }
	public boolean canGenerateStructures() { return generate_structures; }
	public Location getSpawnLocation() { return new Location(this, spawn_x, spawn_y, spawn_z); }
	public boolean setSpawnLocation(int x, int y, int z) {
		spawn_x = x;
		spawn_y = y;
		spawn_z = z;
		return true;
	}
	public long getFullTime() { return full_time; }
	public void setFullTime(long time) { full_time = time; }
	public boolean isAutoSave() { return auto_save; }
	public void setAutoSave(boolean value) { auto_save = value; }
	public boolean isThundering() { return thundering; }
	public void setThundering(boolean thundering) { this.thundering = thundering; }
	public int getMaxHeight() { return handle.field_73011_w.getHeight(); }
	/**
	 * The stand-in's terrain is flat, at the provider's average ground level.
	 */
	public int getHighestBlockYAt(int x, int z) { return handle.field_73011_w.func_74889_b(); }
	public List<Entity> getEntities() { return new ArrayList<Entity>(getLivingEntities()); }
	/**
	 * Every entity of the stand-in is a living one.
	 */
	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> list = new ArrayList<LivingEntity>();
		for(net.minecraft.entity.Entity entity : handle.field_72996_f) list.add(entity.bukkit_entity);
		return list;
	}
	/**
	 * The stand-in keeps no files, so saving is only reported on the console.
	 */
	public void save() { System.out.println("Saved world " + name); }
	public CraftWorldBorder getWorldBorder() { return world_border; }
}
