// Stand-in for the Forge-and-Bukkit server: holds the one running server, as Bukkit does.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() { return server; }
	public static void setServer(Server server) { Bukkit.server = server; }
}
