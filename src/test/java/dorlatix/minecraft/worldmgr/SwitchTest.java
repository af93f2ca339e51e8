/*
 * Moves the Admin player and the Marker entity between the overworld and the Nether with each
 * switch option, checking where they land. It also checks the errors for bad senders, options and
 * permissions. Both start every test at fixed places, and the End is unloaded again after it is
 * loaded.
 */
package dorlatix.minecraft.worldmgr;

import static dorlatix.minecraft.worldmgr.TestServer.assert_at;
import static dorlatix.minecraft.worldmgr.TestServer.entity;
import static dorlatix.minecraft.worldmgr.TestServer.run;
import static dorlatix.minecraft.worldmgr.TestServer.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SwitchTest {
	private final CraftPlayer admin = TestServer.server.get_player("Admin");
	private final CraftLivingEntity marker = entity("Marker");

	@BeforeEach
	void put_admin_and_marker_in_world() {
		// The scaled cases below divide this overworld position, 800,70,-160.
		admin.place(new Location(world("world"), 800, 70, -160));
		marker.place(world("world").getSpawnLocation());
	}

	@Test
	void switch_moves_the_player_to_spawn_point_position_or_scaled_current_position() {
		// With no option the player lands on DIM-1's spawn point, 0,64,0.
		run("@Admin world switch DIM-1");
		assert_at(admin, "DIM-1", 0, 64, 0);
		put_admin_and_marker_in_world();
		run("@Admin world switch -p 10,70,-5 DIM-1");
		assert_at(admin, "DIM-1", 10, 70, -5);
		put_admin_and_marker_in_world();
		run("@Admin world switch -c DIM-1");
		// 800 / 8 = 100 and -160 / 8 = -20, each plus 0.5, give 100.5 and -19.5. The 8 is the
		// Nether provider's movement factor. y drops to 64 unless -y keeps it at 70.
		assert_at(admin, "DIM-1", 100.5, 64, -19.5);
		put_admin_and_marker_in_world();
		run("@Admin world switch -c -y DIM-1");
		assert_at(admin, "DIM-1", 100.5, 70, -19.5);
	}

	@Test
	void switch_moves_another_entity_found_by_name_world_and_name_id_or_uuid() {
		run("world switch -e Marker DIM-1");
		assert_at(marker, "DIM-1", 0, 64, 0);
		// -e also takes world/name, an entity id or a UUID.
		run("world switch -e DIM-1/Marker world");
		assert_at(marker, "world", 0, 64, 0);
		run("world switch -e " + marker.getEntityId() + " DIM-1");
		assert_at(marker, "DIM-1", 0, 64, 0);
		run("world switch -e " + marker.getUniqueId() + " world");
		assert_at(marker, "world", 0, 64, 0);
	}

	@Test
	void switch_loads_a_target_that_is_not_loaded() {
		run("@Admin world switch The_End");
		assert_at(admin, "DIM1", 0, 64, 0);
		put_admin_and_marker_in_world();
		run("world unload DIM1");
	}

	@Test
	void switch_reports_bad_senders_options_targets_and_permissions() {
		// Console lines have no player to move, so -e is required.
		assertEquals("switch subcommand without option '-e' may only be used by players\n", run("world switch DIM-1"));
		assertEquals("Admin: Options '-c' and '-p' cannot be used at same time\n", run("@Admin world switch -c -p 1,2,3 DIM-1"));
		assertEquals("Entity Nobody not found\n", run("world switch -e Nobody DIM-1"));
		assertEquals("Admin: You are already in world world\n", run("@Admin world switch world"));
		// Guest may not teleport to a spawn point, which is where a switch with no position goes.
		assertEquals("Guest: You don't have permission to teleport to spawn point\n", run("@Guest world switch DIM-1"));
		assertEquals("Option '-F' may only be used for players\n", run("world switch -F -e Marker DIM-1"));
	}

	@Test
	void forge_switch_transfers_the_player_without_a_bukkit_teleport() {
		assertEquals("", run("@Admin world switch -F -p 5,80,5 DIM-1"));
		assert_at(admin, "DIM-1", 5, 80, 5);
		// The player must not be left flagged dead, and it must be listed in the new world only.
		assertFalse(admin.getHandle().field_70128_L);
		assertTrue(world("DIM-1").getEntities().contains(admin));
		assertFalse(world("world").getEntities().contains(admin));
		put_admin_and_marker_in_world();
		run("@Admin world switch -F DIM-1");
		// -F with no position lands on the scaled position, as -c does.
		assert_at(admin, "DIM-1", 100.5, 64, -19.5);
		put_admin_and_marker_in_world();
		run("@Admin world switch -F -y DIM-1");
		// With -y, -F keeps the overworld coordinates unscaled.
		assert_at(admin, "DIM-1", 800, 70, -160);
	}
}
