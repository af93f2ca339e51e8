package dorlatix.minecraft.worldmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.entity.LivingEntity;

/**
 * The one stand-in server that all tests share, with the plugin loaded from plugin.yml as the
 * server loads it. Tests that change what others rely on put it back.
 */
final class TestServer {
	/**
	 * Built once when the class loads. A failure here surfaces as ExceptionInInitializerError in
	 * the first test that touches it.
	 */
	static final CraftServer server = start();

	private static CraftServer start() {
		try {
			// A fresh temporary directory, so every run starts with no saved worlds.
			CraftServer server = new CraftServer(Files.createTempDirectory("worlds").toFile());
			server.load_plugin(TestServer.class.getClassLoader());
			return server;
		} catch(Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs console lines and returns what they printed.
	 */
	static String run(String... lines) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Console output goes through System.out, so it is captured by swapping the stream. The
		// finally block restores it even if a command throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			for(String line : lines) server.dispatch(line);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	static World world(String name) { return server.getWorld(name); }

	static CraftLivingEntity entity(String name) {
		// Matches only the custom name, and returns null when no loaded world has it.
		for(World world : server.getWorlds()) for(LivingEntity entity : world.getLivingEntities())
			if(name.equals(entity.getCustomName())) return (CraftLivingEntity)entity;
		return null;
	}

	static CustomWorldProvider provider(String world) throws Exception {
		return (CustomWorldProvider)BukkitPlugin.get_world_provider(world(world));
	}

	static void assert_at(CraftLivingEntity entity, String world, double x, double y, double z) {
		Location location = entity.getLocation();
		assertEquals(world, location.getWorld().getName());
		// Compared exactly, with no tolerance.
		assertEquals(x, location.getX());
		assertEquals(y, location.getY());
		assertEquals(z, location.getZ());
	}
}
