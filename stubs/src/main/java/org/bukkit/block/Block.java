// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type;
	/** A sign's four lines, null for any other block. */
	String[] lines;
	public Block(World world, int x, int y, int z, Material type) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		setType(type);
	}
	public Material getType() {
		return type;
	}
	public void setType(Material type) {
		this.type = type;
		lines = type == Material.SIGN_POST || type == Material.WALL_SIGN ? new String[] {"", "", "", ""} : null;
	}
	public void setTypeId(int id) {
		for (Material material : Material.values()) {
			if (material.getId() == id) {
				setType(material);
			}
		}
	}
	public int getY() {
		return y;
	}
	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x, y + face.getModY(), z);
	}
	/** A Sign for a sign block, else null. */
	public Object getState() {
		return lines == null ? null : new Sign(this);
	}
	public boolean breakNaturally() {
		setType(Material.AIR);
		return true;
	}
}
