// Stand-in for the Bukkit server API, not the real one: a console server in place of a Minecraft
// server. It loads one plug-in jar as Bukkit does, hands it events, commands and ticks, and is
// driven by lines on standard input (see the README).
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, ConsoleCommandSender, PluginManager, BukkitScheduler {
	private final File folder;
	private final PrintStream out;
	private final File jar;
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Integer, Runnable> tasks = new LinkedHashMap<>();
	private int lastTaskId;
	private long tick;
	private URLClassLoader loader;
	public JavaPlugin plugin;

	public StandInServer(File folder, PrintStream out, File jar) {
		this.folder = folder;
		this.out = out;
		this.jar = jar;
		Bukkit.setServer(this);
	}

	// java -jar bukkit-standin.jar PLUGIN.jar, in the server's folder
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);
		StandInServer server = new StandInServer(new File("").getAbsoluteFile(), out, new File(args[0]));
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.line(line);
		}
		server.disable();
	}

	// Loads the jar by its plugin.yml in a class loader of its own, then onEnable
	@SuppressWarnings("unchecked")
	public void enable() throws Exception {
		loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands.clear();
		for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
			// Only the usage is taken; Bukkit also applies a command's permission and aliases.
			commands.put(entry.getKey(), new Command(entry.getKey(), (String) entry.getValue().get("usage")) {
			});
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public void disable() throws IOException {
		plugin.onDisable();
		tasks.clear();
		listeners.clear();
		loader.close();
	}

	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		StandInPlayer player = words.length > 1 ? (StandInPlayer) getPlayerExact(words[1]) : null;
		try {
			switch (words[0]) {
			case "":
				break;
			case "join":
				player = new StandInPlayer(words[1], out);
				players.put(words[1], player);
				call(new PlayerJoinEvent(player));
				break;
			case "quit":
				call(new PlayerQuitEvent(player));
				players.remove(player.getName());
				break;
			case "as":
				command(player, words, 2);
				break;
			case "tick":
				for (int i = Integer.parseInt(words[1]); i > 0; i--, tick++) {
					for (Runnable task : new ArrayList<>(tasks.values())) {
						task.run();
					}
				}
				break;
			case "world":
				player.world = words[2];
				break;
			case "block":
				player.block = Material.valueOf(words[2].toUpperCase(Locale.ROOT));
				break;
			case "ground":
				player.onGround = Boolean.parseBoolean(words[2]);
				break;
			case "gamemode":
				((StandInPlayer) getPlayerExact(words[2])).gameMode = GameMode.valueOf(words[1].toUpperCase(Locale.ROOT));
				break;
			case "op":
				player.op = true;
				break;
			case "perm":
				player.permissions.add(words[2]);
				break;
			case "fall":
				EntityDamageEvent fall = call(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL));
				out.println("fall of " + player.getName() + " cancelled: " + fall.isCancelled());
				break;
			case "look":
				out.println(player);
				break;
			case "reload":
				disable();
				enable();
				break;
			default:
				command(this, words, 0);
			}
		} catch (Exception e) {
			e.printStackTrace(out);
		}
	}

	// The sender types /LABEL ARGS; false from the plug-in sends the command's usage
	private void command(CommandSender sender, String[] words, int from) {
		String label = words[from].toLowerCase(Locale.ROOT);
		Command command = commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			if (!plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, from + 1, words.length))) {
				sender.sendMessage(command.getUsage().replace("<command>", label));
			}
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace(out);
		}
	}

	private <T> T call(T event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			// Only public handlers, in registration order; Bukkit also finds non-public ones,
			// orders them by priority and honours ignoreCancelled.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
		return event;
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		// A live, changeable view of the map, where Bukkit's is unmodifiable.
		return players.values();
	}

	public Player getPlayerExact(String name) {
		for (StandInPlayer player : players.values()) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public File getWorldContainer() {
		return folder;
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public String getName() {
		return "CONSOLE";
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		long[] next = {tick + delay};
		tasks.put(++lastTaskId, () -> {
			if (next[0] <= tick) {
				next[0] += period;
				task.run();
			}
		});
		return lastTaskId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}
}
