// Stand-in for the Bukkit server API, not the real one.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
	private final World world;
	private final Block block;

	public Location(World world, Block block) {
		this.world = world;
		this.block = block;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return block;
	}
}
