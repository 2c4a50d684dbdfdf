// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A player has written a sign; unless the event is cancelled, its lines then go on the sign. */
public class SignChangeEvent {
	private final Block block;
	private final Player player;
	private final String[] lines;
	private boolean cancelled;
	public SignChangeEvent(Block block, Player player, String[] lines) {
		this.block = block;
		this.player = player;
		this.lines = lines;
	}
	public Block getBlock() {
		return block;
	}
	public Player getPlayer() {
		return player;
	}
	public String getLine(int index) {
		return lines[index];
	}
	public void setLine(int index, String line) {
		lines[index] = line;
	}
	public boolean isCancelled() {
		return cancelled;
	}
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
