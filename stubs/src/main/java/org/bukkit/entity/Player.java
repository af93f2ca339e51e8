// Stand-in for the Forge-and-Bukkit server: an online player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends LivingEntity, CommandSender {
	public String getPlayerListName();
}
