// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit;

/** The blocks and items RealMoney and its config.yml name, and stone for the ground, with their ids. */
public enum Material {
	AIR(0), STONE(1), SIGN_POST(63), WALL_SIGN(68), DIAMOND(264), GOLD_INGOT(266);
	private final int id;
	Material(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
}
