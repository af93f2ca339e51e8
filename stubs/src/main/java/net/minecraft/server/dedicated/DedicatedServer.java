// Stand-in for the Forge-and-Bukkit server: the Minecraft server behind the Bukkit one.
package net.minecraft.server.dedicated;

public class DedicatedServer {
	private final DedicatedPlayerList player_list = new DedicatedPlayerList();

	public DedicatedPlayerList func_71203_ab() { return player_list; }
}
