// Stand-in for the Forge-and-Bukkit server: a command that a plugin declares in its plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage) { this.usage = usage; }
	public void setExecutor(CommandExecutor executor) { this.executor = executor; }

	/**
	 * When the executor returns false, the sender gets the usage line, with "<command>" standing
	 * for the label that was typed.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit, the command's permission is never tested before the executor runs.
		boolean success = executor.onCommand(sender, this, label, args);
		if(!success && usage != null) sender.sendMessage(usage.replace("<command>", label));
		return success;
	}
}
