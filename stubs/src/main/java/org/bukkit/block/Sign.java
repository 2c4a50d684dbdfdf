// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.block;

/** A copy of a sign block's lines; update() writes them back to the block. */
public class Sign {
	private final Block block;
	private final String[] lines;
	Sign(Block block) {
		this.block = block;
		lines = block.lines.clone();
	}
	public String getLine(int index) {
		return lines[index];
	}
	public void setLine(int index, String line) {
		lines[index] = line;
	}
	/** False when the block is no longer a sign. */
	public boolean update() {
		if (block.lines == null) {
			return false;
		}
		System.arraycopy(lines, 0, block.lines, 0, lines.length);
		return true;
	}
}
