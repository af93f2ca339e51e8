// Stand-in for the Forge-and-Bukkit server: whoever sends a command.
package org.bukkit.command;

public interface CommandSender {
	public void sendMessage(String message);
	public boolean hasPermission(String name);
}
