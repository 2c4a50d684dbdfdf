// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit;

public interface OfflinePlayer {
	String getName();
	boolean isOnline();
}
