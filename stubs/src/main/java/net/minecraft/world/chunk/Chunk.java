// Stand-in for the Forge-and-Bukkit server: a chunk of a world, only ever passed along.
package net.minecraft.world.chunk;

public class Chunk { }
