/*
 * Tracks one account's loan as principal, interest held as a fixed currency amount, and time as
 * elapsed over limit. A new loan works out interest from the bank's percentage and credits the
 * principal to the balance, while a stored loan is parsed back from its "elapsed/limit" string.
 * expireCheck advances elapsed time and freezes the account at the limit; pay deducts principal
 * plus interest, adds the interest as credit and clears the account's loan.
 */
package me.Snap64.RealMoney.ConfigClasses;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Loan {
	private double amount;
	private int interest;
	/**
	 * time[0] counts elapsed periods and time[1] holds the limit.
	 */
	private int[] time;
	private Account account;
	public Loan(ConfigurationSection config, double amount, Account acc){
		time = new int[2];
		account = acc;
		// Assumes the player is online, which Account.loan checks before calling.
		Player player = Bukkit.getPlayer(account.player);
		this.amount = amount;
		// Converts the percentage to an amount and truncates, e.g. 10 percent of 250.5 gives 25.
		interest = (int) (((double)config.getInt("interest") / 100) * amount);
		time[1] = config.getInt("time-limit");
		account.balance += amount;
		player.sendMessage("Enjoy your loan!");
		player.sendMessage("You have "+time[1]+" Minecraft days to pay it off with "+acc.bank.plugin.currency(interest)+" of interest before .");
		
	}
	/**
	 * A stored "time" of "3/7" gives elapsed 3 and limit 7, and an unparsable part stays 0; the
	 * stored interest is already an amount, not a percent.
	 */
	public Loan(ConfigurationSection config, Account acc) {
		time = new int[2];
		account = acc;
		amount = config.getDouble("amount");
		interest = config.getInt("interest");
		String[] timeParts = config.getString("time").split("/");
		try {
			time[0] = Integer.parseInt(timeParts[0]);
		} catch(NumberFormatException ex) {}
		if(timeParts.length > 1) {
			try {
				time[1] = Integer.parseInt(timeParts[1]);
			} catch(NumberFormatException ex) {}
		}
	}
	/**
	 * Once elapsed reaches the limit the account is frozen, and each later call repeats the
	 * messages while the loan stays unpaid.
	 */
	public void expireCheck() {
		time[0]++;
		if(time[0] >= time[1]) {
			account.state = "frozen";
			Player player = Bukkit.getPlayer(account.player);
			if(player == null) {
				return;
			}
			player.sendMessage("Your account with bank " + account.bank.getName() + " is now frozen, so you can only make deposits.");
			player.sendMessage("To fix this, type /bank loan pay and right-click the bank sign.");
		}
	}
	public void pay() {
		Player player = Bukkit.getPlayer(account.player);
		if(player == null) {
			return;
		}
		// Principal and interest must both be covered by the account balance, not by the player's
		// wallet.
		if(account.balance < amount+interest) {
			player.sendMessage("You do not have enough money in your account to pay off your " + (amount+interest) + " " + account.bank.plugin.economy.currencyNameSingular() + " loan.");
			return;
		}
		account.balance -= (amount+interest);
		account.addCredit(interest);
		// With the loan cleared, the save done by updateTime removes the loans entry from config.
		account.loan = null;
		if(account.state.equalsIgnoreCase("frozen")) {
			player.sendMessage("Your account is no longer frozen.");
			account.state = "good";
		}
		account.updateTime();
		player.sendMessage("Successfully paid off loan, enjoy being debt-free!");
	}
	/**
	 * Replaces the loan section and writes the banks file straight away.
	 */
	public void save() {
		ConfigurationSection config = account.bank.plugin.banks.getConfig().createSection("Banks."+account.bank.getName()+".loans."+account.player);
		config.set("amount", amount);
		config.set("interest", interest);
		config.set("time", time[0]+"/"+time[1]);
		account.bank.plugin.banks.save();
	}
}
