// Stand-in for the Forge-and-Bukkit server: the dedicated server's player list.
package net.minecraft.server.dedicated;

import net.minecraft.server.management.ServerConfigurationManager;

public class DedicatedPlayerList extends ServerConfigurationManager { }
