// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.event.entity;

public class EntityDamageEvent {
	public enum DamageCause {
		ENTITY_ATTACK, LAVA, VOID
	}
	private final DamageCause cause;
	public EntityDamageEvent(DamageCause cause) {
		this.cause = cause;
	}
	public DamageCause getCause() {
		return cause;
	}
}
