// Stand-in for Vault (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package net.milkbowl.vault.economy;

/** Money kept by name, provided by an economy plug-in. */
public interface Economy {
	EconomyResponse bankHas(String name, double amount);
	EconomyResponse bankWithdraw(String name, double amount);
	EconomyResponse bankDeposit(String name, double amount);
	EconomyResponse bankBalance(String name);
	String currencyNameSingular();
	String currencyNamePlural();
}
