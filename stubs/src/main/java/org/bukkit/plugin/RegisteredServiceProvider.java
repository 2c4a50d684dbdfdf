// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
	private final T provider;
	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}
	public T getProvider() {
		return provider;
	}
}
