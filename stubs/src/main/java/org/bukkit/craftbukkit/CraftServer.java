// Stand-in for the Forge-and-Bukkit server: the server itself and its console, which starts the program.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
	private final File world_container;
	private final List<World> worlds = new ArrayList<World>();
	private final List<CraftPlayer> players = new ArrayList<CraftPlayer>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final DedicatedServer server = new DedicatedServer();
	/**
	 * The console has every permission, and its messages are printed as they are.
	 */
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { System.out.println(message); }
		public boolean hasPermission(String name) { return true; }
	};

	/**
	 * Starts with the overworld "world" and the Nether "DIM-1" loaded, the End registered but not
	 * loaded, and the players Admin (op) and Guest and an entity named Marker at the spawn point
	 * of "world".
	 */
	public CraftServer(File world_container) {
		this.world_container = world_container;
		Bukkit.setServer(this);
		load_world(0, 0, new WorldCreator("world"));
		DimensionManager.initDimension(-1);
		players.add(new CraftPlayer("Admin", true));
		players.add(new CraftPlayer("Guest", false));
		for(CraftLivingEntity entity : players) entity.place(worlds.get(0).getSpawnLocation());
		new CraftLivingEntity(new net.minecraft.entity.Entity(), "Marker").place(worlds.get(0).getSpawnLocation());
	}

	/**
	 * Creates a world for a dimension with the provider registered as the given type, and lists it
	 * both here and in the dimension manager.
	 */
	public World load_world(int dimension, int provider_type, WorldCreator creator) {
		WorldServer handle = new WorldServer(DimensionManager.createProviderFor(provider_type, dimension), dimension);
		World world = new CraftWorld(handle, creator);
		DimensionManager.setWorld(dimension, handle);
		worlds.add(world);
		return world;
	}

	public List<World> getWorlds() { return new ArrayList<World>(worlds); }
	public World getWorld(String name) {
		for(World world : worlds) if(world.getName().equals(name)) return world;
		return null;
	}
	public World getWorld(UUID uid) {
		for(World world : worlds) if(world.getUID().equals(uid)) return world;
		return null;
	}
	/**
	 * Refuses the default world and a world that a player is in.
	 */
	public boolean unloadWorld(World world, boolean save) {
		// Unlike CraftBukkit, no WorldUnloadEvent is fired before a world is unloaded.
		if(world == worlds.get(0)) return false;
		for(CraftPlayer player : players) if(player.getWorld() == world) return false;
		if(save) world.save();
		worlds.remove(world);
		DimensionManager.setWorld(((CraftWorld)world).getHandle().dimension, null);
		return true;
	}
	public File getWorldContainer() { return world_container; }
	/**
	 * A new world takes the lowest free dimension id and the provider registered for its
	 * environment's id.
	 */
	public World createWorld(WorldCreator creator) {
		World world = getWorld(creator.name());
		if(world != null) return world;
		return load_world(DimensionManager.getNextFreeDimId(), creator.environment().getId(), creator);
	}
	public DedicatedServer getServer() { return server; }
	public CraftPlayer get_player(String name) {
		for(CraftPlayer player : players) if(player.getPlayerListName().equals(name)) return player;
		return null;
	}

	/**
	 * Reads plugin.yml through the loader, creates the main class, and calls onLoad then onEnable.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin load_plugin(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try(InputStream stream = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(stream);
		}
		Map<String, PluginCommand> plugin_commands = new HashMap<String, PluginCommand>();
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>)description.get("commands");
		if(declared != null) for(Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Map<String, Object> options = entry.getValue();
			plugin_commands.put(entry.getKey(), new PluginCommand(options == null ? null : (String)options.get("usage")));
		}
		// A later plugin's command replaces an earlier one of the same name, whereas Bukkit keeps
		// the first one registered.
		commands.putAll(plugin_commands);
		JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).newInstance();
		plugin.init(this, (String)description.get("name"), plugin_commands);
		plugin.onLoad();
		// Bukkit loads every plugin before it enables any, but here each plugin is enabled right
		// after its own onLoad.
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Runs one console line. "@<player> <command>" is sent by that online player, any other line
	 * by the console.
	 */
	public void dispatch(String line) {
		CommandSender sender = console;
		if(line.startsWith("@")) {
			String[] words = line.split(" ", 2);
			sender = get_player(words[0].substring(1));
			if(sender == null) {
				System.out.println(String.format("Player %s is not online", words[0].substring(1)));
				return;
			}
			line = words.length > 1 ? words[1] : "";
		}
		dispatch(sender, line);
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		if(words[0].isEmpty()) return;
		// Labels match case-sensitively here, unlike Bukkit, which lowercases the typed label
		// first.
		Command command = commands.get(words[0]);
		if(command == null) sender.sendMessage(String.format("Unknown command '%s'", words[0]));
		else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Loads each plugin jar named on the command line, then runs console lines from standard input
	 * until it ends. The world container is the folder the server is started in.
	 */
	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."));
		for(String jar : args)
			server.load_plugin(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, CraftServer.class.getClassLoader()));
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = reader.readLine()) != null; ) server.dispatch(line);
	}
}
