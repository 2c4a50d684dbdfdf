// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** One provider a service, registered by the plug-in that offers it (here, by the stand-in server for Vault). */
public class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<Class<?>, Object>();
	public <T> void register(Class<T> service, T provider) {
		providers.put(service, provider);
	}
	/** Null when nothing provides the service. */
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = providers.get(service);
		return provider == null ? null : new RegisteredServiceProvider<T>(service.cast(provider));
	}
}
