// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();
	boolean isOnline();
	/** The online player, else null. */
	Player getPlayer();
}
