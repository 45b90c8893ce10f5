// Stand-in for the Bukkit server API, not the real one: an online player whose state the
// console lines of StandInServer set.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
	private final String name;
	private final PrintStream out;
	String world = "world";
	Material block = Material.AIR;
	/**
	 * Set only by console lines, where Bukkit tracks it from movement.
	 */
	boolean onGround = true;
	GameMode gameMode = GameMode.SURVIVAL;
	boolean op;
	final Set<String> permissions = new HashSet<>();
	private boolean allowFlight;
	private boolean flying;

	StandInPlayer(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	// Bukkit's offline-mode UUID, so a name keeps its stored time
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
	}

	public Location getLocation() {
		return new Location(() -> world, () -> block);
	}

	public boolean isOnGround() {
		return onGround;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		flying &= flight;
	}

	public void setFlying(boolean value) {
		if (value && !allowFlight) {
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		}
		flying = value;
	}

	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public boolean isOp() {
		return op;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void sendMessage(String message) {
		// Printed with a name prefix to the server's output, not sent to a client.
		out.println("[" + name + "] " + message);
	}

	public void sendTitle(String title, String subtitle) {
		out.println("[" + name + "] title: " + title + " / " + subtitle);
	}

	@Override
	public String toString() {
		return name + ": world " + world + ", block " + block + ", ground " + onGround + ", gamemode " + gameMode
				+ ", allowFlight " + allowFlight + ", flying " + flying;
	}
}
