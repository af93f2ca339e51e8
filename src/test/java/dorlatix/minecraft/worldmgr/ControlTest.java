/*
 * Drives the control subcommand through console lines: a property named alone is read back as
 * key=value, key=value sets it and prints nothing on success, and each failure gets its own line.
 * Worlds are created under names no other test uses, since every test shares one server.
 */
package dorlatix.minecraft.worldmgr;

import static dorlatix.minecraft.worldmgr.TestServer.provider;
import static dorlatix.minecraft.worldmgr.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

class ControlTest {
	@Test
	void control_all_prints_every_property() {
		TreeSet<String> keys = new TreeSet<String>();
		// Each printed line is key=value, so the key is cut at the first '='; a line without one
		// would throw here. The TreeSet makes the check ignore order.
		for(String line : run("world control world all").split("\n")) keys.add(line.substring(0, line.indexOf('=')));
		assertEquals(new TreeSet<String>(Arrays.asList("time", "seed", "type", "autosave", "thundering", "spawn_point", "max_height",
			"force_freeze_block", "force_snow", "force_wet", "daytime", "border_center", "border_size")), keys);
	}

	@Test
	void control_sets_and_reads_back_world_properties() {
		run("world create c1");
		assertEquals("", run("world control c1 time=18000 autosave=off thundering=on spawn_point=3,65,-4 border_center=12.5,-40 border_size=5000"));
		// Doubles print with a decimal part, so -40 comes back as -40.0 and 5000 as 5000.0. 18000
		// ticks reading as 1 day, 00:00:00 fits Minecraft's clock, where tick 0 is 06:00 and an
		// hour is 1000 ticks: 18000 + 6000 = 24000, one full day.
		assertEquals("time=18000 (1 day, 00:00:00)\nautosave=off\nthundering=on\nspawn_point=3,65,-4\nborder_center=12.5,-40.0\nborder_size=5000.0\n",
			run("world control c1 time autosave thundering spawn_point border_center border_size"));
	}

	@Test
	void control_sets_and_reads_back_provider_properties_of_a_created_world() throws Exception {
		run("world create c2");
		assertEquals("", run("world control c2 max_height=100 daytime=never force_freeze_block=on force_snow=on force_wet=on"));
		assertEquals("max_height=100\ndaytime=never\nforce_freeze_block=on\nforce_snow=on\nforce_wet=on\n",
			run("world control c2 max_height daytime force_freeze_block force_snow force_wet"));
		// force_freeze_block makes freezing true only in the by_water case. CreateTest adds
		// --force-generate-ice, which makes the other case true as well.
		assertTrue(provider("c2").canBlockFreeze(0, 64, 0, true));
		assertFalse(provider("c2").canBlockFreeze(0, 64, 0, false));
		// The default world keeps its own provider, so properties backed by the provider fail
		// there.
		assertEquals("Failed to set max_height: java.lang.UnsupportedOperationException: This operation requires customized world provider\n",
			run("world control world max_height=100"));
	}

	@Test
	void control_reports_bad_properties_values_worlds_and_permissions() {
		// Each failing pair gets its own line, and the next pair is still tried.
		assertEquals("Failed to set seed: java.lang.UnsupportedOperationException: Property is read only\n"
			+ "Failed to set type: java.lang.UnsupportedOperationException: Property is read only\n", run("world control world seed=1 type=flat"));
		assertEquals("Unknown property 'x'\n", run("world control world x"));
		assertEquals("Failed to set autosave: java.lang.IllegalArgumentException: Value must be 'off' or 'on'\n", run("world control world autosave=maybe"));
		assertEquals("Failed to set spawn_point: java.lang.IllegalArgumentException: Invalid coordinate\n", run("world control world spawn_point=1,2"));
		assertEquals("World Nowhere not found\n", run("world control Nowhere all"));
		assertEquals("Guest: Permission denied\n", run("@Guest world control world all"));
		final List<String> messages = new ArrayList<String>();
		CommandSender reader = new CommandSender() {
			public void sendMessage(String message) { messages.add(message); }
			public boolean hasPermission(String name) { return name.equals("dorlatix.worldmgr.control.get"); }
		};
		// Replies go to this sender rather than to standard output, so run is not used. Reading is
		// allowed and writing is not, and the pairs are handled in the order given.
		TestServer.server.dispatch(reader, "world control world autosave autosave=off");
		assertEquals(Arrays.asList("autosave=on", "autosave=off: Permission denied"), messages);
	}
}
