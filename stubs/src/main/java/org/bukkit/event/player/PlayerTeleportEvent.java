// Stand-in for the Forge-and-Bukkit server: only the cause of a teleport is kept.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
	/**
	 * Bukkit's TeleportCause has more values than COMMAND.
	 */
	public enum TeleportCause { COMMAND }
}
