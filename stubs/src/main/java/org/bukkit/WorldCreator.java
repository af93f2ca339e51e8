// Stand-in for the Forge-and-Bukkit server: the options of a world to create.
package org.bukkit;

import java.util.Random;

public class WorldCreator {
	private final String name;
	private long seed = new Random().nextLong();
	private World.Environment environment = World.Environment.NORMAL;
	private WorldType type = WorldType.NORMAL;
	private boolean generate_structures = true;

	/**
	 * A null name is accepted here, unlike Bukkit's WorldCreator, which throws
	 * IllegalArgumentException.
	 */
	public WorldCreator(String name) { this.name = name; }
	public String name() { return name; }
	public long seed() { return seed; }
	public WorldCreator seed(long seed) { this.seed = seed; return this; }
	public World.Environment environment() { return environment; }
	public WorldCreator environment(World.Environment environment) { this.environment = environment; return this; }
	public WorldType type() { return type; }
	public WorldCreator type(WorldType type) { this.type = type; return this; }
	public boolean generateStructures() { return generate_structures; }
	public WorldCreator generateStructures(boolean generate) { generate_structures = generate; return this; }
	public World createWorld() { return Bukkit.getServer().createWorld(this); }
}
