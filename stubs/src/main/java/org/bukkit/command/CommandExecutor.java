// Stand-in for the Forge-and-Bukkit server: what a plugin's command runs.
package org.bukkit.command;

public interface CommandExecutor {
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
