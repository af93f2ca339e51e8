// Stand-in for the Forge-and-Bukkit server: an online player; an op has every permission, others none.
package org.bukkit.craftbukkit.entity;

import net.minecraft.entity.player.EntityPlayerMP;

import org.bukkit.entity.Player;

public class CraftPlayer extends CraftLivingEntity implements Player {
	private final boolean op;

	public CraftPlayer(String name, boolean op) {
		super(new EntityPlayerMP(), name);
		this.op = op;
	}
	public EntityPlayerMP getHandle() { return (EntityPlayerMP)handle; }
	public String getPlayerListName() { return name; }
	public void sendMessage(String message) { System.out.println(name + ": " + message); }
	/**
	 * The permission name is ignored here, unlike Bukkit.
	 */
	public boolean hasPermission(String permission) { return op; }
}
