// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {
	/** The server calls each of the listener's @EventHandler methods for events of its parameter's type. */
	void registerEvents(Listener listener, JavaPlugin plugin);
	/** Calls onDisable once; after that no command, event or task reaches the plug-in. */
	void disablePlugin(JavaPlugin plugin);
}
