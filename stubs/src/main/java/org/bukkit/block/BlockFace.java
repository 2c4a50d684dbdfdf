// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.block;

public enum BlockFace {
	UP(1), DOWN(-1);
	private final int modY;
	BlockFace(int modY) {
		this.modY = modY;
	}
	public int getModY() {
		return modY;
	}
}
