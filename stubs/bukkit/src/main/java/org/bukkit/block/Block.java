// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	Material getType();
}
