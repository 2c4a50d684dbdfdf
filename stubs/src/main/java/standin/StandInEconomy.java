// Stand-in for the economy plug-in that Vault would hand to RealMoney: one amount of money per name. See README.md.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class StandInEconomy implements Economy {
	private final Map<String, Double> money = new HashMap<String, Double>();
	public double getBalance(String name) {
		return money.getOrDefault(name, 0.0);
	}
	public EconomyResponse bankBalance(String name) {
		return new EconomyResponse(getBalance(name), true);
	}
	public EconomyResponse bankHas(String name, double amount) {
		return new EconomyResponse(getBalance(name), getBalance(name) >= amount);
	}
	/** Fails, changing nothing, when the money doesn't cover the amount. */
	public EconomyResponse bankWithdraw(String name, double amount) {
		if (getBalance(name) < amount) {
			return new EconomyResponse(getBalance(name), false);
		}
		return bankDeposit(name, -amount);
	}
	public EconomyResponse bankDeposit(String name, double amount) {
		money.put(name, getBalance(name) + amount);
		return new EconomyResponse(getBalance(name), true);
	}
	public String currencyNameSingular() {
		return "Dollar";
	}
	public String currencyNamePlural() {
		return "Dollars";
	}
}
