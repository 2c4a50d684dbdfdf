// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;
	private Bukkit() {
	}
	/** A later server replaces an earlier one, so tests may start one after another. */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}
	public static Logger getLogger() {
		return server.getLogger();
	}
	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
	public static List<World> getWorlds() {
		return server.getWorlds();
	}
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}
}
