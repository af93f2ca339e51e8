// Stand-in for the Forge-and-Bukkit server: a loaded world as the plugin sees it.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public interface World {
	public String getName();
	public UUID getUID();
	public long getSeed();
	public WorldType getWorldType();
	public Environment getEnvironment();
	public boolean canGenerateStructures();
	public Location getSpawnLocation();
	public boolean setSpawnLocation(int x, int y, int z);
	public long getFullTime();
	public void setFullTime(long time);
	public boolean isAutoSave();
	public void setAutoSave(boolean value);
	public boolean isThundering();
	public void setThundering(boolean thundering);
	public int getMaxHeight();
	public int getHighestBlockYAt(int x, int z);
	public List<Entity> getEntities();
	public List<LivingEntity> getLivingEntities();
	public void save();
	public WorldBorder getWorldBorder();

	public enum Environment {
		NORMAL(0), NETHER(-1), THE_END(1);

		private final int id;

		Environment(int id) { this.id = id; }
		public int getId() { return id; }
		public static Environment getEnvironment(int id) {
			for(Environment environment : values()) if(environment.id == id) return environment;
			return null;
		}
	}
}
