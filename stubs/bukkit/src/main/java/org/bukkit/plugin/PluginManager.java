// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	// Each @EventHandler method of the listener with one parameter gets the events of that type
	void registerEvents(Listener listener, Plugin plugin);
}
