// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
	boolean getAllowFlight();

	// false also ends flying
	void setAllowFlight(boolean flight);

	// true without allowed flight throws IllegalArgumentException
	void setFlying(boolean value);

	// true for an op or a granted permission
	boolean hasPermission(String name);

	boolean isOp();

	GameMode getGameMode();

	void sendTitle(String title, String subtitle);
}
