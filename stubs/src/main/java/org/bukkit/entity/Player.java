// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class Player implements Entity, CommandSender, OfflinePlayer {
	private final String name;
	/** Every message this player was sent, oldest first. */
	public final List<String> messages = new ArrayList<String>();
	private boolean online;
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	private ItemStack itemInHand = new ItemStack(Material.AIR);
	private Location location;
	private EntityDamageEvent lastDamageCause;
	public Player(String name) {
		this.name = name;
	}
	/** The server calls this when the player joins. */
	public void join(Location location, boolean op, GameMode gameMode) {
		this.online = true;
		this.location = location;
		this.op = op;
		this.gameMode = gameMode;
	}
	public String getName() {
		return name;
	}
	public boolean isOnline() {
		return online;
	}
	public Player getPlayer() {
		return online ? this : null;
	}
	public boolean isOp() {
		return op;
	}
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}
	public GameMode getGameMode() {
		return gameMode;
	}
	public ItemStack getItemInHand() {
		return itemInHand;
	}
	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}
	public Location getLocation() {
		return location;
	}
	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}
	public void setLastDamageCause(EntityDamageEvent event) {
		lastDamageCause = event;
	}
}
