// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit;

public enum GameMode {
	CREATIVE, SURVIVAL, ADVENTURE
}
