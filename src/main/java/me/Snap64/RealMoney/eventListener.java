/*
 * Handles sign placement, player deaths and sign clicks. A [Holdings] sign stores currency:
 * placing one withdraws the written amount from the placer's economy funds, and clicking one pays
 * it to the clicker and removes the sign. A death, unless caused by void or lava, takes
 * percentTaken of the player's funds and may drop a holdings sign with that amount. [Bank] signs
 * can be placed only by operators naming a registered bank; clicks go to a pending action first,
 * otherwise held items listed as item currencies are turned into account credit.
 */
package me.Snap64.RealMoney;

import me.Snap64.RealMoney.ConfigClasses.Account;
import me.Snap64.RealMoney.ConfigClasses.Bank;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class eventListener implements Listener{
	public final RealMoney plugin;
	public eventListener(RealMoney instance) {
		plugin = instance;
	}
	// Moves in the given direction past air blocks (pastAir true) or past non-air blocks (pastAir false), stopping at the bottom of the world
	public Block getNextSolid(Block block, BlockFace direction, boolean pastAir) {
		while(block.getRelative(direction).getY() >= 0 && ((Material.AIR.equals(block.getType()) && pastAir) || (!Material.AIR.equals(block.getType()) && !pastAir))) {
			block = block.getRelative(direction);
		}
		return block;
	}
	@EventHandler
	public void onSignPlace(SignChangeEvent event) {
		Player player = event.getPlayer();
		if(event.getLine(0).equalsIgnoreCase("[Holdings]")) {
			event.setLine(0, "[Holdings]");
			double balance;
			
			//Input Error Checking~
			try {
				balance = Double.valueOf(event.getLine(2));
			} catch(NumberFormatException ex) {
				player.sendMessage("That is not a valid number!");
				event.setCancelled(true);
				return;
			}
			// NaN, infinite, zero and negative amounts are rejected before any money moves.
			if(Double.isNaN(balance) || Double.isInfinite(balance) || balance <= 0) {
				player.sendMessage("You can't make a holding of that size!");
				event.setCancelled(true);
				return;
			}
			// holdingLimit is only applied when stored as a double; a positive limit caps
			// non-operators, e.g. limit 100 rejects a non-op writing 150 but allows an op, and a
			// limit of 0 or below means no cap.
			if(plugin.getConfig().isDouble("holdingLimit")) {
				double limit = plugin.getConfig().getDouble("holdingLimit");
				if((balance > limit && limit > 0) || balance <= 0) {
					if(!player.isOp() || !(balance > 0)) {
						player.sendMessage("You can't make a holding of that size!");
						event.setCancelled(true);
						return;
					}
				}
			}
			// The money is taken when the sign is created, so collecting it later pays it back
			// out.
			if(!plugin.economy.bankHas(player.getName(), balance).transactionSuccess()) {
				player.sendMessage("You don't have that much money!");
				event.setCancelled(true);
				return;
			} else {
				plugin.economy.bankWithdraw(player.getName(), balance);
			}
			player.sendMessage("A holding of " + balance + " " + plugin.economy.currencyNamePlural() + " has been created.");
		}
		if(event.getLine(0).equalsIgnoreCase("[Bank]")) {
			if(!player.isOp()) {
				player.sendMessage("You can't make a bank!");
				event.setCancelled(true);
				event.getBlock().breakNaturally();
				return;
			}
			Bank bank = plugin.getBank(event.getLine(1));
			if(bank == null) {
				player.sendMessage("That is not a registered bank!");
				player.sendMessage("To make that bank, type /createbank " + event.getLine(1));
				event.setCancelled(true);
				event.getBlock().breakNaturally();
				return;
			}
			event.setLine(0, "[Bank]");
			event.setLine(1, bank.getName());
			player.sendMessage("Bank sign registered.");
		}
	}
	@EventHandler
	public void onPlayerDeath(EntityDeathEvent event) {
		if(!(event.getEntity() instanceof Player)) {
			return;
		}
		Player player = (Player) event.getEntity();
		// Deaths in void or lava skip the penalty entirely.
		if(player.getLastDamageCause() != null && (player.getLastDamageCause().getCause().equals(EntityDamageEvent.DamageCause.VOID) || player.getLastDamageCause().getCause().equals(EntityDamageEvent.DamageCause.LAVA))) {
			return;
		}
		// percentTaken is capped at 100, e.g. 10 with funds of 500 takes 50.
		if(plugin.getConfig().isDouble("percentTaken")) {
			double percent = plugin.getConfig().getDouble("percentTaken");
			if(percent <= 0) {
				return;
			}
			if(percent > 100) {
				percent = 100;
			}
			double amount = ((plugin.economy.bankBalance(player.getName()).balance)*percent)/100;
			if(amount == 0) {
				return;
			}
			plugin.economy.bankWithdraw(player.getName(), amount);
			if(!plugin.getConfig().getBoolean("dropSign")) {
				return;
			}
			// Dropping through air to the first non-air block and then climbing through non-air to
			// the first air block puts the sign on top of the ground below the player.
			Block block = player.getLocation().getBlock();
			block = getNextSolid(block, BlockFace.DOWN, true);
			block = getNextSolid(block, BlockFace.UP, false);
			block.setType(Material.SIGN_POST);
			Sign sign = (Sign)block.getState();
			sign.setLine(0, "[Holdings]");
			sign.setLine(1, "Death of " + player.getName());
			// The amount is written as a plain double string so that onInteract can read it back
			// with Double.valueOf.
			sign.setLine(2, amount + "");
			sign.update();
		}
	}
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		// Both left and right clicks on a block are handled.
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			Block block = event.getClickedBlock();
			if(block.getType().equals(Material.SIGN_POST) || block.getType().equals(Material.WALL_SIGN)) {
				Sign sign = (Sign)block.getState();
				Player player = event.getPlayer();
				if(sign.getLine(0).equalsIgnoreCase("[Holdings]")) {
					double amount = Double.valueOf(sign.getLine(2));
					plugin.economy.bankDeposit(player.getName(), amount);
					player.sendMessage("Holding collected.");
					// Death signs, and any sign collected in creative mode, are cleared with no
					// drop; other holdings break naturally and drop the sign.
					if(!sign.getLine(1).contains("Death") && !player.getGameMode().equals(GameMode.CREATIVE)) {
						block.breakNaturally();
					} else {
						block.setTypeId(0);
					}
					event.setCancelled(true);
				}
				if(sign.getLine(0).equalsIgnoreCase("[Bank]")) {
					// An op in creative who left-clicks falls through, so they can still break a
					// bank sign.
					if(event.getAction().equals(Action.LEFT_CLICK_BLOCK) && player.isOp() && player.getGameMode().equals(GameMode.CREATIVE)) {
						return;
					}
					event.setCancelled(true);
					Bank bank = plugin.getBank(sign.getLine(1));
					if(bank == null) {
						player.sendMessage("Error: '" + sign.getLine(1) + "' is not a registered bank.");
						if(player.isOp()) {
							player.sendMessage("Please fix this by changing the sign or typing /createbank <name>.");
						}
						return;
					}
					// A true result means a pending action was carried out with this bank, so
					// nothing more is done.
					if(plugin.completeAction(player, bank)) {
						return;
					}
					Account account = bank.getAccount(player);
					if(account == null) {
						player.sendMessage("You do not have an account with this bank.");
						player.sendMessage("To fix this, type /bank create to make one.");
						return;
					}
					// item-currencies maps material names, matched without case, to a price per
					// item; the whole held stack is credited, e.g. 16 items at 2.5 gives 40, and
					// the stack is removed unless in creative.
					if(plugin.getConfig().isConfigurationSection("item-currencies")) {
						for(String type : plugin.getConfig().getConfigurationSection("item-currencies").getKeys(false)) {
							if(type.equalsIgnoreCase(player.getItemInHand().getType().name())) {
								double price = plugin.getConfig().getConfigurationSection("item-currencies").getDouble(type);
								int amount = player.getItemInHand().getAmount();
								double credit = price * amount;
								if(!player.getGameMode().equals(GameMode.CREATIVE)) {
									player.setItemInHand(new ItemStack(Material.AIR));
								}
								account.pay(credit);
								player.sendMessage("An amount of " + plugin.currency(credit) + " has been credited to your account at " + bank.getName() + ".");
								return;
							}
						}
					}
					player.sendMessage("Use /bank <transaction> to make a transaction.");
				}
			}
		}
	}
}
