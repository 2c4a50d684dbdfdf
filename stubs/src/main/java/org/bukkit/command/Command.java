// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.command;

public class Command {
	private final String name;
	public Command(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
