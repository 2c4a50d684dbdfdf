// Stand-in for Vault (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	/** The money after the call. */
	public final double balance;
	private final boolean success;
	public EconomyResponse(double balance, boolean success) {
		this.balance = balance;
		this.success = success;
	}
	public boolean transactionSuccess() {
		return success;
	}
}
