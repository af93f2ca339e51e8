/*
 * Runs the create subcommand with each of its options and inspects the resulting Bukkit world and
 * its custom provider. It then checks the message for each rejected input. Each world gets a name
 * of its own because the server and its worlds outlive each test.
 */
package dorlatix.minecraft.worldmgr;

import static dorlatix.minecraft.worldmgr.TestServer.provider;
import static dorlatix.minecraft.worldmgr.TestServer.run;
import static dorlatix.minecraft.worldmgr.TestServer.server;
import static dorlatix.minecraft.worldmgr.TestServer.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.world.biome.BiomeGenBase;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.WorldType;
import org.junit.jupiter.api.Test;

class CreateTest {
	@Test
	void create_makes_a_world_with_type_seed_structures_and_spawn_point() {
		// The seed is given in hex, and 0x1F is 31. -S off turns structures off.
		String out = run("world create -t flat -s 0x1F -S off --spawn-point 1,70,2 w1");
		World world = world("w1");
		assertEquals("World w1 (" + world.getUID() + ") loaded\n", out);
		assertEquals(WorldType.FLAT, world.getWorldType());
		assertEquals(31, world.getSeed());
		assertFalse(world.canGenerateStructures());
		Location spawn = world.getSpawnLocation();
		assertEquals(Arrays.asList(1, 70, 2), Arrays.asList(spawn.getBlockX(), spawn.getBlockY(), spawn.getBlockZ()));
	}

	@Test
	void create_gives_the_world_a_custom_provider_answering_by_its_options() throws Exception {
		run("world create --ground-level 70 --max-height 128 --force-generate-ice --force-freeze-block --force-snow --force-wet --no-lighting --daytime always w2");
		CustomWorldProvider provider = provider("w2");
		// The provider's name is the world's name, and the world saves into a folder of that name.
		assertEquals("w2", provider.func_80007_l());
		assertEquals("w2", provider.getSaveFolder());
		assertTrue(provider.isDaytime());
		// With --force-freeze-block and --force-generate-ice both set, freezing is forced whether
		// by_water is true or false.
		assertTrue(provider.canBlockFreeze(0, 64, 0, true));
		assertTrue(provider.canBlockFreeze(0, 64, 0, false));
		assertTrue(provider.canSnowAt(0, 64, 0, true));
		assertTrue(provider.isBlockHighHumidity(0, 64, 0));
		assertFalse(provider.canDoLightning(null));
		assertTrue(provider.canDoRainSnowIce(null));
		assertEquals(128, world("w2").getMaxHeight());
		// --ground-level 70 makes the highest block read 70 at column 5,5.
		assertEquals(70, world("w2").getHighestBlockYAt(5, 5));
		// --no-snow-and-ice turns off rain, snow and ice, and it also keeps snow from forming.
		run("world create --no-snow-and-ice w2b");
		assertFalse(provider("w2b").canDoRainSnowIce(null));
		assertFalse(provider("w2b").canSnowAt(0, 64, 0, true));
	}

	@Test
	void create_forces_a_biome_found_by_name() throws Exception {
		run("world create --force-biome extreme_hills --force-snow w3");
		// The argument extreme_hills finds the biome named Extreme Hills. So the match ignores
		// case and reads an underscore as a space. The coordinates are arbitrary.
		assertSame(BiomeGenBase.field_76770_e, provider("w3").getBiomeGenForCoords(123, -456));
		assertTrue(provider("w3").should_force_snow);
		// A provider built directly, with no forced biome, gives the answer it inherits, Plains.
		assertSame(BiomeGenBase.field_76772_c, new CustomWorldProvider("unforced").getBiomeGenForCoords(123, -456));
		assertEquals("Biome Nowhere not found\n", run("world create --force-biome Nowhere w6"));
	}

	@Test
	void create_sets_a_border_beyond_the_default_limit() {
		// Both values exceed Minecraft's defaults: the coordinate limit of 29999984 and the border
		// size of 6.0E7.
		run("world create --border-center 40000000,0 --border-size 100000000 w4");
		WorldBorder border = world("w4").getWorldBorder();
		assertEquals(4.0E7, border.getCenter().getX());
		assertEquals(1.0E8, border.getSize());
	}

	@Test
	void create_rejects_bad_names_loaded_worlds_links_and_bad_options() throws Exception {
		assertEquals("Invalid world name\n", run("world create .hidden"));
		assertEquals("Invalid world name\n", run("world create a/b"));
		assertEquals("World world is already loaded\n", run("world create world"));
		// The link points at the world container itself. The expected message names it under the
		// canonical container path.
		File container = server.getWorldContainer().getCanonicalFile();
		Files.createSymbolicLink(new File(container, "link").toPath(), container.toPath());
		assertEquals("Failed to create world link: target save directory '" + new File(container, "link") + "' is a symbolic link\n", run("world create link"));
		assertEquals("Options '--force-snow' and '--no-snow-and-ice' cannot be used at same time\n", run("world create --force-snow --no-snow-and-ice w5"));
		assertEquals("Seed must be a number\n", run("world create -s x w5"));
		assertEquals("Invalid world type 'x'\n", run("world create -t x w5"));
		assertEquals("Invalid argument to '--daytime'\n", run("world create --daytime x w5"));
		assertEquals("Ground level cannot be negative\n", run("world create --ground-level -1 w5"));
		// None of the rejected commands left a world w5 behind.
		assertNull(world("w5"));
	}
}
