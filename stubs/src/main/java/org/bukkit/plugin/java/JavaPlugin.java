// Stand-in for the Forge-and-Bukkit server: the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
	private Server server;
	private Logger logger;
	private Map<String, PluginCommand> commands;

	/**
	 * Called by the server after it creates the main class, before onLoad.
	 */
	public final void init(Server server, String name, Map<String, PluginCommand> commands) {
		this.server = server;
		this.commands = commands;
		logger = Logger.getLogger(name);
	}
	public Logger getLogger() { return logger; }
	public Server getServer() { return server; }
	/**
	 * Returns null for a command that plugin.yml does not declare.
	 */
	public PluginCommand getCommand(String name) { return commands.get(name); }
	public void onLoad() { }
	public void onEnable() { }
}
