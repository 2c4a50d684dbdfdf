/*
 * Holds one player's balance, state, credit, inactivity counter and optional loan at a bank,
 * either loaded from config or created fresh for an online player. withdraw and deposit move money
 * between the player's economy funds and this balance, and loan checks the bank's loan-settings
 * before building a Loan that credits the balance. Each successful action calls updateTime, which
 * resets the inactivity counter and writes the account back through save, while inactiveCheck
 * counts periods since the last activity. The shown code sets state to "good", "inactive" or
 * "frozen".
 */
package me.Snap64.RealMoney.ConfigClasses;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Account {
	public String player;
	public double balance;
	public String state;
	private int credit;
	private int lastActivity;
	public Bank bank;
	public Loan loan;
	/**
	 * Fields are read from keys prefixed by the player name, such as "<player>.balance"; a loan is
	 * attached only when a section exists under Banks.<bank>.loans.<player>, and config is reused
	 * to point at that section.
	 */
	public Account(Bank bank, ConfigurationSection config, String player) {
		this.player = player;
		balance = config.getDouble(player+".balance");
		state = config.getString(player+".state");
		credit = config.getInt(player+".credit");
		lastActivity = config.getInt(player+".last-activity");
		this.bank = bank;
		if(bank.plugin.banks.getConfig().isConfigurationSection("Banks."+bank.getName()+".loans."+this.player)) {
			config = bank.plugin.banks.getConfig().getConfigurationSection("Banks."+bank.getName()+".loans."+this.player);
			loan = new Loan(config, this);
		}
	}
	/**
	 * Nothing is written to config here; the account is persisted on its next save.
	 */
	public Account(Bank bank, Player player) {
		this.player = player.getName();
		balance = 0;
		state = "good";
		credit = 0;
		lastActivity = 0;
		this.bank = bank;
		player.sendMessage("Bank account successfully created");
	}
	/**
	 * Returns silently when the player isn't online, since Bukkit.getPlayer gives null then; money
	 * leaves this balance and goes to the player's economy funds through bankDeposit.
	 */
	public void withdraw(double amount) {
		Player player = Bukkit.getPlayer(this.player);
		if(player == null) {
			return;
		}
		if(balance < amount) {
			player.sendMessage("You do not have that much money in your bank account!");
			return;
		}
		balance -= amount;
		bank.plugin.economy.bankDeposit(this.player, amount);
		updateTime();
		player.sendMessage("Withdrawal successful.");
	}
	public void deposit(double amount) {
		Player player = Bukkit.getPlayer(this.player);
		if(player == null) {
			return;
		}
		// The check is against the player's economy funds, not this account's balance.
		if(bank.plugin.economy.bankBalance(player.getName()).balance < amount) {
			player.sendMessage("You do not have that much money in your wallet!");
			return;
		}
		balance += amount;
		bank.plugin.economy.bankWithdraw(this.player, amount);
		updateTime();
		player.sendMessage("Deposit successful.");
	}
	public void loan(double amount) {
		Player player = Bukkit.getPlayer(this.player);
		if(player == null) {
			return;
		}
		if(!player.isOnline()) {
			return;
		}
		if(loan != null) {
			player.sendMessage("You can only have one loan at a time!");
			return;
		}
		ConfigurationSection config = bank.plugin.banks.getConfig().getConfigurationSection("Banks."+bank.getName()+".loan-settings");
		if(!config.getBoolean("allow-loans")) {
			player.sendMessage("That bank does not give loans.");
			return;
		}
		int max = config.getInt("maximum");
		// A maximum of 0 turns off both the credit raise and the min/max check, since the check
		// below also requires max != 0.
		if(max != 0) {
			// A value "a/b" raises max by a*credit/b with integer division, e.g. "1/10" with
			// credit 55 adds 5; a non-numeric part or b of 0 leaves max unchanged.
			String[] increase = config.getString("credit-increase-max").split("/");
			if(increase.length > 1) {
				try {
					try {
						max += Integer.parseInt(increase[0]) * credit / Integer.parseInt(increase[1]);
					} catch(NumberFormatException ex) {
					}
				} catch(ArithmeticException ex) {
				}
			}
		}
		int min = config.getInt("minimum");
		if((amount < min || amount > max) && max != 0) {
			player.sendMessage("You cannot take out a loan of that size.");
			player.sendMessage("The minimum is " + bank.plugin.currency(min) + " and the maximum is " + bank.plugin.currency(max) + ".");
			return;
		}
		// percent-balance caps the loan at that percent of the current balance, e.g. 50 with
		// balance 200 allows up to 100; 0 turns the cap off.
		int balanceMax = config.getInt("percent-balance");
		if(amount > ((balance*balanceMax)*.01) && balanceMax != 0) {
			player.sendMessage("You can only take out a loan at " + balanceMax + " percent of your bank balance.");
			return;
		}
		// The Loan constructor adds the amount to the balance and messages the player; updateTime
		// then saves the account and the loan.
		loan = new Loan(config, amount, this);
		updateTime();
	}
	public void updateTime() {
		lastActivity = 0;
		if(state.equalsIgnoreCase("inactive")) {
			state = "good";
		}
		save();
	}
	/**
	 * The counter grows on every call, even once inactive; the switch to "inactive" happens when
	 * it reaches the plugin's inactive-time, and nothing is saved here.
	 */
	public void inactiveCheck() {
		Player player = Bukkit.getPlayer(this.player);
		lastActivity++;
		if(state.equalsIgnoreCase("inactive")) {
			return;
		}
		if(lastActivity >= bank.plugin.getConfig().getInt("inactive-time")) {
			state = "inactive";
			if(player == null) {
				return;
			}
			player.sendMessage("Your account with the bank "+bank.getName()+" is now considered inactive.");
		}
	}
	public void addCredit(int amount) {
		credit += amount;
	}
	/**
	 * createSection replaces the whole account section, and the loans entry is removed when there
	 * is no loan; the file itself is written by Bank.save or Loan.save.
	 */
	public void save(){
		ConfigurationSection config = bank.plugin.banks.getConfig().createSection("Banks."+bank.getName()+".accounts."+player);
		config.set("state", state);
		config.set("balance", balance);
		config.set("credit", credit);
		config.set("last-activity", lastActivity);
		if(loan == null) {
			bank.plugin.banks.getConfig().set("Banks."+bank.getName()+".loans."+player, null);
		} else {
			loan.save();
		}
	}
	/**
	 * Credits the account without touching the player's economy funds.
	 */
	public void pay(double amount) {
		balance += amount;
		updateTime();
	}
}
