// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDeathEvent {
	private final Entity entity;
	public EntityDeathEvent(Entity entity) {
		this.entity = entity;
	}
	public Entity getEntity() {
		return entity;
	}
}
