// Stand-in for the Forge-and-Bukkit server: a command that the console dispatches.
package org.bukkit.command;

public abstract class Command {
	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
