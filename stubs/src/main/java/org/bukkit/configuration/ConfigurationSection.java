// Stand-in for the server API (not the real one, which no registry here serves): only what RealMoney calls. See README.md.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Keys in insertion order; a dotted path such as "Banks.Main.accounts" walks nested sections. */
public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	/** The section that holds the path's last key, made on the way when create is set, else null where one is missing. */
	private ConfigurationSection holder(String path, boolean create) {
		ConfigurationSection section = this;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.values.get(keys[i]);
			if (!(child instanceof ConfigurationSection)) {
				if (!create) {
					return null;
				}
				child = new ConfigurationSection();
				section.values.put(keys[i], child);
			}
			section = (ConfigurationSection) child;
		}
		return section;
	}
	private static String lastKey(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}
	/** The direct children's keys, or with deep every path below this section. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
					keys.add(entry.getKey() + "." + key);
				}
			}
		}
		return keys;
	}
	public Object get(String path) {
		ConfigurationSection section = holder(path, false);
		return section == null ? null : section.values.get(lastKey(path));
	}
	/** A null value removes the key. */
	public void set(String path, Object value) {
		ConfigurationSection section = holder(path, value != null);
		if (value == null) {
			if (section != null) {
				section.values.remove(lastKey(path));
			}
		} else {
			section.values.put(lastKey(path), value);
		}
	}
	/** Puts a new empty section at the path, in place of whatever was there. */
	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = new ConfigurationSection();
		set(path, section);
		return section;
	}
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}
	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
	public boolean isDouble(String path) {
		return get(path) instanceof Double;
	}
	/** Nested maps, as YAML writes them. */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			map.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
		}
		return map;
	}
	/** Takes in nested maps, as YAML reads them; a nested map becomes a section. */
	protected void putAll(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Map) {
				ConfigurationSection section = new ConfigurationSection();
				section.putAll((Map<?, ?>) value);
				value = section;
			}
			values.put(String.valueOf(entry.getKey()), value);
		}
	}
}
