// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.plugin;

/** The name and version that plugin.yml gives. */
public class PluginDescriptionFile {
	private final String name;
	private final String version;
	public PluginDescriptionFile(String name, String version) {
		this.name = name;
		this.version = version;
	}
	public String getName() {
		return name;
	}
	public String getVersion() {
		return version;
	}
}
