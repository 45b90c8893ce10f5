// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Entity {
	UUID getUniqueId();

	Location getLocation();

	boolean isOnGround();
}
