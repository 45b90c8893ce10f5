// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private final File configFile;
	private final FileConfiguration config;

	// plugins/NAME/config.yml in the server's folder, NAME and the defaults from the plug-in's jar
	public JavaPlugin() {
		ClassLoader loader = getClass().getClassLoader();
		// Bukkit's constructor demands its plug-in class loader; this stub reads plugin.yml from
		// any loader.
		try (InputStream description = loader.getResourceAsStream("plugin.yml")) {
			Map<String, Object> yml = new Yaml().load(description);
			configFile = new File(Bukkit.getServer().getWorldContainer(), "plugins/" + yml.get("name") + "/config.yml");
			config = new FileConfiguration(configFile, loader.getResourceAsStream("config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			config.save(configFile);
		} catch (IOException e) {
			// Bukkit logs a failed save; this stub throws.
			throw new UncheckedIOException(e);
		}
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
