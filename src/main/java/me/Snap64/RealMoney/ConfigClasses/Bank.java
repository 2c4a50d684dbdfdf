/*
 * Groups the accounts under one bank name, built either from existing config under Banks.<name> or
 * as a new bank whose loan-settings are copied from the plugin's default-loan-settings. Lookups
 * scan the account list for an exact name match, and save writes every account and then flushes
 * the banks config file.
 */
package me.Snap64.RealMoney.ConfigClasses;

import java.util.ArrayList;
import java.util.List;

import me.Snap64.RealMoney.RealMoney;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Bank {
	private String name;
	private List<Account> accounts = new ArrayList<Account>();
	public RealMoney plugin;
	/**
	 * Expects a Banks.<name> section to exist; with no accounts section the list stays empty.
	 */
	public Bank(String name, RealMoney plugin) {
		this.plugin = plugin;
		this.name = name;
		ConfigurationSection config = plugin.banks.getConfig().getConfigurationSection("Banks."+name);
		if(!config.isConfigurationSection("accounts")) {
			return;
		}
		for(String player : config.getConfigurationSection("accounts").getKeys(false)) {
			Account account = new Account(this, config.getConfigurationSection("accounts"), player);
			accounts.add(account);
		}
	}
	/**
	 * The boolean only selects this overload; the account list starts empty and each top-level
	 * default loan setting is copied into the new section.
	 */
	public Bank(String name, RealMoney plugin, boolean isNew) {
		this.name  = name;
		this.plugin = plugin;
		
		ConfigurationSection config = plugin.getConfig().getConfigurationSection("default-loan-settings");
		ConfigurationSection settings = plugin.banks.getConfig().createSection("Banks."+name+".loan-settings");
		for(String setting : config.getKeys(false)) {
			settings.set(setting, config.get(setting));
		}
	}
	public String getName() {
		return name;
	}
	/**
	 * Returns the live list, so changes to it change the bank.
	 */
	public List<Account> getAccounts() {
		return accounts;
	}
	/**
	 * Name comparison is case-sensitive; null means no account.
	 */
	public Account getAccount(Player player) {
		for(Account acc : accounts) {
			if(player.getName().equals(acc.player)) {
				return acc;
			}
		}
		return null;
	}
	public Account getAccount(OfflinePlayer player) {
		for(Account acc : accounts) {
			if(player.getName().equals(acc.player)) {
				return acc;
			}
		}
		return null;
	}
	/**
	 * A second create for the same player is silently ignored.
	 */
	public void createAccount(Player player) {
		Account acc = getAccount(player);
		if(acc != null) {
			return;
		}
		accounts.add(new Account(this, player));
	}
	public void save() {
		for(Account acc : accounts) {
			acc.save();
		}
		plugin.banks.save();
	}
}
