// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** One flat world: stone from y=0 to 63, air above and below, and whatever is placed. */
public class World {
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private long time;
	/** Ticks into the day, 0 to 23999. */
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time % 24000;
	}
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z, y >= 0 && y < 64 ? Material.STONE : Material.AIR));
	}
}
