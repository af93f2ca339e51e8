// Stand-in for the Forge-and-Bukkit server: a player on the server side.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;

public class EntityPlayerMP extends Entity { }
