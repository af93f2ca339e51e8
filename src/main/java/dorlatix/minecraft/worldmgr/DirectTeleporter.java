package dorlatix.minecraft.worldmgr;

import net.minecraft.entity.Entity;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;

/**
 * Places a transferred entity at a given position, or leaves it where it is. It neither looks for
 * nor builds a portal. The plugin allocates it without running a constructor, so the position is
 * only used once set_position has been called.
 */
public class DirectTeleporter extends Teleporter {

	private boolean has_position;
	private double x, y, z;

	public DirectTeleporter(WorldServer world) { super(world); }
	public void set_position(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		has_position = true;
	}
	/**
	 * Ignores the position handed in. Without set_position the entity stays where it is, and no
	 * portal is sought or built.
	 */
	public void func_77185_a(Entity entity, double x, double y, double z, float yaw) {
		if(has_position) entity.func_70107_b(this.x, this.y, this.z);
	}
}
