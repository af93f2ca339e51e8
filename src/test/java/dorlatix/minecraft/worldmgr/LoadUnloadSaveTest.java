/*
 * Exercises load, unload, save and sync on the built-in dimensions. Each test that loads the End
 * or unloads the Nether puts it back for the tests that follow.
 */
package dorlatix.minecraft.worldmgr;

import static dorlatix.minecraft.worldmgr.TestServer.run;
import static dorlatix.minecraft.worldmgr.TestServer.server;
import static dorlatix.minecraft.worldmgr.TestServer.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.World;
import org.junit.jupiter.api.Test;

class LoadUnloadSaveTest {
	@Test
	void load_loads_a_registered_dimension_by_its_provider_name() {
		assertEquals("World Nowhere not found\n", run("world load Nowhere"));
		// Loading by provider name gives a world named DIM plus the dimension id, here DIM1, and
		// prints nothing.
		assertEquals("", run("world load The_End"));
		assertTrue(run("world list").contains(" The_End 'DIM1' (" + world("DIM1").getUID() + ")\n"));
		assertEquals("World The_End is already loaded\n", run("world load The_End"));
		run("world unload DIM1");
	}

	@Test
	void load_all_loads_every_unloaded_dimension() {
		// -a reports each dimension by provider name and id.
		assertTrue(run("world load -a").contains("Loading world The End (1)...\n"));
		assertNotNull(world("DIM1"));
		run("world unload DIM1");
	}

	@Test
	void unload_saves_unless_told_not_to_and_refuses_the_default_world() {
		assertEquals("Saved world DIM-1\n", run("world unload DIM-1"));
		assertNull(world("DIM-1"));
		// Once unloaded, the Nether is listed by its provider name again.
		assertTrue(run("world list").contains(" Nether\n"));
		run("world load Nether");
		// -n skips the save, so nothing is printed.
		assertEquals("", run("world unload -n DIM-1"));
		assertNull(world("DIM-1"));
		run("world load Nether");
		// The default world refuses to unload.
		assertEquals("Failed to unload world world\n", run("world unload world"));
	}

	@Test
	void save_saves_every_or_the_named_worlds() {
		String out = run("world save -a");
		for(World world : server.getWorlds()) assertTrue(out.contains("Saved world " + world.getName() + "\n"));
		// sync saves as save does, naming the worlds in the order given.
		assertEquals("Saved world DIM-1\nSaved world world\n", run("world sync DIM-1 world"));
		assertEquals("World X not found\n", run("world save X"));
		assertEquals("Invalid option '-q'\n", run("world save -q"));
	}
}
