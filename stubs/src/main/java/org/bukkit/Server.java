// Stand-in for the Forge-and-Bukkit server: the server as the plugin sees it.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;

public interface Server {
	public List<World> getWorlds();
	public World getWorld(String name);
	public World getWorld(UUID uid);
	public boolean unloadWorld(World world, boolean save);
	public File getWorldContainer();
	public World createWorld(WorldCreator creator);
}
