/*
 * Checks the bare command's usage line and the list output. Loaded worlds show provider name,
 * world name and UUID. Unloaded dimensions show only the provider name, with spaces as
 * underscores.
 */
package dorlatix.minecraft.worldmgr;

import static dorlatix.minecraft.worldmgr.TestServer.run;
import static dorlatix.minecraft.worldmgr.TestServer.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ListTest {
	@Test
	void world_alone_prints_usage_and_list_shows_loaded_and_unloaded_worlds() {
		assertEquals("/world {list|load|unload|save|sync|switch|create|control} [<arguments>]\n", run("world"));
		String out = run("world list");
		assertTrue(out.startsWith("Loaded worlds:\n"), out);
		assertTrue(out.contains(" Overworld 'world' (" + world("world").getUID() + ")\n"), out);
		assertTrue(out.contains(" Nether 'DIM-1' (" + world("DIM-1").getUID() + ")\n"), out);
		// This holds only while every other test unloads DIM1 again.
		assertTrue(out.endsWith("Unloaded world:\n The_End\n"), out);
	}
}
