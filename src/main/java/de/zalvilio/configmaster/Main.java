/*
 * Tracks a per-player flight-time budget, keyed by UUID string, for a Bukkit plugin. Times are
 * loaded from config under players.<uuid>.time when a player joins and written back on quit and on
 * disable. A repeating task runs every 20 ticks: for players with flight allowed it removes flight
 * outside listed worlds, counts the time down, shows countdown titles, and takes flight away at
 * zero. The /fly and /flyadmin commands toggle flight and read or change times through the same
 * users (name to UUID) and map (UUID to time) tables. Names put in falldamage let the damage
 * listener cancel the next fall damage.
 */
package de.zalvilio.configmaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
    /**
     * Holds the id returned when the repeating task is scheduled, so stopScheduler can cancel that
     * task.
     */
    private int taskid;
    
    
    //Schauen ob der Spieler das fly verbot schon verwarnt wurde
    public HashMap<String, Boolean> msgShown = new HashMap<String, Boolean>();
    
    //UUIDs der User und deren Flyzeit
	public HashMap<String, Integer> map = new HashMap<String, Integer>();
	
	//Namen und UUIDs der User speichern
	public HashMap<String, String> users = new HashMap<String, String>();
	
	//Liste für den safeFall
	public List<String> falldamage = new ArrayList<String>();
	
	//Anstatt getConfig().getStringList("settings.worlds") --> worlds
	public List<String> worlds = getConfig().getStringList("settings.worlds");
	
	/**
	 * Bukkit calls this on enable. It prepares the config, registers this object as its own event
	 * listener, reports the settings to the console and starts the per-second task.
	 */
	public void onEnable() {
		
		//Config generieren
		getConfig().options().copyDefaults(true);
		// With copyDefaults(true), this save writes the bundled default keys into the config file
		// wherever they are missing.
		saveConfig();
		
		//Ab hier wird die Konsole mit Informationen geflutet
		getServer().getConsoleSender().sendMessage(ChatColor.GREEN  + getConfig().getString("settings.language.plugin_gets_loaded"));
		
		//Listener registrieren
		getServer().getPluginManager().registerEvents(this, this);
		
		// These branches only pick which localized status line goes to the console; they change no
		// behaviour.
		if(getConfig().getBoolean("settings.countDespiteOfGamemode") == true) {
			getServer().getConsoleSender().sendMessage((ChatColor.GREEN + (getConfig().getString("settings.language.count_despite_of_gamemode_true"))));
		} else {
			getServer().getConsoleSender().sendMessage((ChatColor.GREEN + (getConfig().getString("settings.language.count_despite_of_gamemode_false"))));
		}
		if(getConfig().getBoolean("settings.safeFall") == true) {
			getServer().getConsoleSender().sendMessage((ChatColor.GREEN + (getConfig().getString("settings.language.safe_fall_true"))));

		} else {
			getServer().getConsoleSender().sendMessage((ChatColor.GREEN + (getConfig().getString("settings.language.safe_fall_false"))));

		}
		if(getConfig().getBoolean("settings.safeFlyOnJoin") == true) {
			getServer().getConsoleSender().sendMessage((ChatColor.GREEN + (getConfig().getString("settings.language.safe_fly_login_true"))));
		} else {
			getServer().getConsoleSender().sendMessage((ChatColor.GREEN + (getConfig().getString("settings.language.safe_fly_login_false"))));
		}
		getServer().getConsoleSender().sendMessage((ChatColor.GREEN + (getConfig().getString("settings.language.plugin_enabled"))));

		//Scheduler Start
		startScheduler();
		
	}
	/**
	 * Registers the player's name-to-UUID mapping and loads the stored time, or 0 if there is
	 * none. This must happen before any command or tick reads map for this player.
	 */
	@EventHandler
	public void playerJoin(PlayerJoinEvent event) {
		
		Player player = event.getPlayer();
		String playername = player.getName();
		UUID uid = player.getUniqueId(); 
		users.put(playername, uid.toString());
		// A player counts as known once a players.<uuid> section exists; it is first written on
		// quit or disable.
		if(getConfig().contains("players." + uid.toString())) {
			//Daten aus Config auslesen
			int time = Integer.parseInt(getConfig().get("players." + uid.toString() + ".time").toString());
			// Overwrites any entry left from an earlier session with the value just read from
			// config.
			map.put(uid.toString(), time);
						
		} else {
			// Players with no stored entry start with zero time, which /fly treats as no flight.
			map.put(uid.toString(), 0);
		}
		//Safefly-Zeug:
		String worldOfPlayer = player.getLocation().getWorld().getName();
		
		//Damit nicht immer getConfig().getStringList("settings.worlds") eingegeben werden muss
		List<String> worlds = getConfig().getStringList("settings.worlds");

		//UUID des Spielers rausfinden
		String uuidofplayer = users.get(player.getName());
		
		
		// Safe-fly on join requires any nonzero time (negative values pass too), a player location
		// whose block is air, water or lava, and safeFlyOnJoin set to true. For example, a player
		// with time 40 who logs in mid-air in a listed world is put back into flight so they do
		// not fall.
		if((map.get(uuidofplayer) > 0 || map.get(uuidofplayer) < 0) && 
		
				(player.getLocation().getBlock().getType() == Material.AIR || 
				player.getLocation().getBlock().getType() == Material.WATER || 
				player.getLocation().getBlock().getType() == Material.LAVA) && 
				getConfig().getBoolean("settings.safeFlyOnJoin") == true) {
			
			for(String world : worlds) {
				// The world names are compared without regard to case, so an entry "World" matches
				// a world named "world".
				if(worldOfPlayer.toLowerCase().equalsIgnoreCase(world.toLowerCase())) {
						//Fliegen für diesen Spieler erlauben
						player.setAllowFlight(true);
					 	// Order matters: Bukkit rejects setFlying(true) while flight is not
					 	// allowed, so setAllowFlight(true) must come first.
					 	player.setFlying(true);
						//Nicht weitermachen, wenn Bedingungen passen!
						return;
					} 
				}
			}
		
	}
	
	/**
	 * Saves the leaving player's time from map to config. The map and users entries stay in
	 * memory, so onDisable writes them again later.
	 */
	@EventHandler
	public void playerLeave(PlayerQuitEvent event) {
		Player player = event.getPlayer();	
		String playername = player.getName();
		
		//UUID des Spielers rausfinden
		String playerUUID = users.get(playername);
		// Looks up the UUID through users, which the join handler or the tick filled for this
		// name.
		int toPutInConfig = map.get(playerUUID);
		
		
		
		getConfig().set("players." + playerUUID + ".time", toPutInConfig);
		saveConfig();
		
	}
	
	/**
	 *Startet den Timer für den Spielserver
	 */
	public void startScheduler() {
		// Runs on the main server thread with no initial delay and a period of 20 ticks, so one
		// pass normally equals one second of flight time.
		taskid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			
			
			@Override
			public void run() {
				//HashMap "users" muss befüllt werden, bevor überall was verteilt wird!
				if(map.isEmpty()) {
					// When map is empty, the tables are rebuilt from the players already online,
					// the same way the join handler does it. This covers players who were online
					// before the plugin was enabled and so fired no join event.
					for(Player player : Bukkit.getOnlinePlayers()) {
						//Dies wird wie beim Join-Event ausgeführt
						
						String playername = player.getName();						
						UUID uid = player.getUniqueId(); 
						users.put(playername, uid.toString());
						if(getConfig().contains("players." + uid.toString())) {
							//Daten aus Config auslesen
							int time = Integer.parseInt(getConfig().get("players." + uid.toString() + ".time").toString());
							map.put(uid.toString(), time);		
							
						} else {
							//Wenn der User noch nicht in der Config vorhanden ist, dann Playtime 0 in die map schreiben
							map.put(uid.toString(), 0);
						}
					}
				}
				
				// One pass per online player. The checks below apply only to players who currently
				// have flight allowed.
				for(Player player : Bukkit.getOnlinePlayers()) {
					//UUID des Spielers rausfinden
					String playerUUID = users.get(player.getName());
					String worldOfPlayer = player.getLocation().getWorld().getName();
																		
					//Spieler in der HashMap (Liste?) finden und Spielzeit in eine Variable schreiben + fly-Status rausfinden
					int flyTime = map.get(playerUUID);
					// getAllowFlight is checked instead of isFlying, so time is spent whenever
					// flight is permitted, even while the player stands on the ground.
					boolean fly = player.getAllowFlight();
					
					// Players without flight allowed skip the whole block, so their time does not
					// change.
					if(fly) {
						//In Welten, die nicht erlaubt sind, wird fly deaktiviert
							if(!worlds.contains(worldOfPlayer.toLowerCase()) && !(player.hasPermission("votedfly.worldlimit.bypass")) && !(player.isOp()) ) {
								// The lowercased world name must appear exactly in the worlds
								// field, which was read from config when the plugin object was
								// created. Bypass permission or op keeps flight. Removing flight
								// here does not stop the countdown below in this same pass.
								player.setAllowFlight(false);
								player.setFlying(false);
							
						}
						
						// Only positive times count down; 0 and negative values are left
						// unchanged. For example, 31 becomes 30 and triggers the thirty-second
						// title.
						if(flyTime > 0) {
							// In creative mode time is spent only when countDespiteOfGamemode is
							// true. With it false, a creative player's 45 stays 45 every pass.
							if(player.getGameMode() == GameMode.CREATIVE) {
								if(getConfig().getBoolean("settings.countDespiteOfGamemode") == true) {
									flyTime--;
								}
							} else {
								flyTime--;
							}
							// Writes the decremented value back, because flyTime is an unboxed
							// copy and the map would otherwise keep the old value.
							map.put(playerUUID, flyTime);
							// At zero, players without votedfly.bypass lose flight. Off the ground,
							// their name goes into falldamage so the landing does not hurt them. Players with
							// the bypass keep flying with time 0.
							if(flyTime==0) {
								
								//Spieler ohne Bypass verlieren das Fliegen und erhalten den Fallschutz
								if(!player.hasPermission("votedfly.bypass")) {
									// The title is only sent to players who are about to lose
									// flight; players with the bypass reach 0 silently.
									player.sendTitle(("§2" + getConfig().getString("settings.language.title_countdown_header")), 
											("§4" + getConfig().getString("settings.language.title_countdown_ended")));
									// The player is flagged for fall protection only while in the
									// air; a player already on the ground needs none.
									if(!player.isOnGround()) {
										falldamage.add(player.getName());
									}
									// Disallowing flight in Bukkit also ends flight that is in
									// progress.
									player.setAllowFlight(false);
								}
							} else if(flyTime == 30){
								player.sendTitle(("§2" + getConfig().getString("settings.language.title_countdown_header")), 
										("§4" + getConfig().getString("settings.language.title_countdown_thirty")));
							} else if(flyTime == 10) {
								player.sendTitle(("§2" + getConfig().getString("settings.language.title_countdown_header")), 
										("§4" + getConfig().getString("settings.language.title_countdown_ten")));
							}else if(flyTime == 5) {
								player.sendTitle(("§2" + getConfig().getString("settings.language.title_countdown_header")), 
										("§4" + getConfig().getString("settings.language.title_countdown_five")));
							} else if(flyTime == 4) {
								player.sendTitle(("§2" + getConfig().getString("settings.language.title_countdown_header")), 
										("§4" + getConfig().getString("settings.language.title_countdown_four")));
							} else if(flyTime == 3) {
								player.sendTitle(("§2" + getConfig().getString("settings.language.title_countdown_header")), 
										("§4" + getConfig().getString("settings.language.title_countdown_three")));
							} else if(flyTime == 2) {
								player.sendTitle(("§2" + getConfig().getString("settings.language.title_countdown_header")), 
										("§4" + getConfig().getString("settings.language.title_countdown_two")));
							}  else if(flyTime == 1) {
								player.sendTitle(("§2" + getConfig().getString("settings.language.title_countdown_header")), 
										("§4" + getConfig().getString("settings.language.title_countdown_one")));
							}
						}
					}
				}
			}
		}, 0L, 20L);
	}
	/**
	 * Cancels the repeating task by the id kept in taskid.
	 */
	public void stopScheduler() {
		Bukkit.getServer().getScheduler().cancelTask(taskid);
	}
	
	/**
	 * The task is stopped first so that no further decrement runs while the times are being
	 * written.
	 */
	public void onDisable() {
		stopScheduler();
		//Alle Spieler in der HashMap (Liste?) 
		//Und deren Flyzeit in die Config schreiben beim Serverstop
		for(String mapOutput : map.keySet()) {
			// Writes every UUID still in map, including players who left earlier in the session,
			// and saves after each entry.
			getConfig().set("players." + mapOutput + ".time", map.get(mapOutput));
			saveConfig();

		}
		
		
		// Uses the language key after the save, so the message comes from the config as it now
		// stands.
		getServer().getConsoleSender().sendMessage((ChatColor.RED + getConfig().getString("settings.language.plugin_disabled")));
	}
	
	/**
	 * Dispatches on the label the sender typed. Returning false makes Bukkit send the command's
	 * usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (label.equalsIgnoreCase("fly")) {
			
			// /fly needs a player's location and flight state, so the console is refused with a
			// message.
			if(!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("settings.language.execute_as_console")));
				return true;
			}
			
			
			Player player = (Player)sender;
			
			//Ab hier wird auf die Länge des Arrays (und somit den Command) geprüft		
			if (args.length == 0) {
				//Wenn die Completion nur "fly" ist
				
				String worldOfPlayer = player.getLocation().getWorld().getName();
				// With flight allowed, /fly turns it off. Otherwise it tries to turn it on.
				if(player.getAllowFlight()) {
					//wenn der Spieler fliegt
					
					if(player.isOnGround() || player.getLocation().getBlock().getType() == Material.LAVA || 
							player.getLocation().getBlock().getType() == Material.WATER) {
						//Wenn der Spieler am Boden oder im Wasser/Lava ist, wird fly ohne Fallschutz deaktiviert
						player.setAllowFlight(false);
						// On the ground or in water or lava a fall cannot hurt, so no fall
						// protection is queued.
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix") + getConfig().getString("settings.language.fly_disabled")));
						
						
					} else {
						//Wenn der Spieler in der Luft ist, bekommt er Falldamage verhindert
						player.setAllowFlight(false);
						// The airborne player's name is queued so that the next fall-damage event
						// for them is cancelled when safeFall is on.
						falldamage.add(player.getName());
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix") + getConfig().getString("settings.language.fly_disabled")));
					}
				} else {
					//Spieler fliegt nicht, wird mit der Methode "allowFlight" in die Luft geholt
					//Bedingungen: Welt passt, Flyzeit ungleich 0 oder Bypass
					//UUID rausfinden
					
					String uuidofplayer = users.get(player.getName());
					
					
					// Any nonzero time, or the votedfly.bypass permission, allows flight. Players
					// with time 0 and no bypass get the no-time message instead.
					if((map.get(uuidofplayer) > 0 || map.get(uuidofplayer) < 0) || player.hasPermission("votedfly.bypass")) {
						
						// Unlike the tick, this reads the world list from config on every call, so
						// config edits apply here at once.
						if(getConfig().getStringList("settings.worlds").contains(worldOfPlayer.toLowerCase()) || player.hasPermission("votedfly.worldlimit.bypass") || player.isOp()) {
							
							// Only permits flight; the player still has to start flying on their
							// own.
							player.setAllowFlight(true);
							
							//Meldung schicken, dass Spieler in der Welt fliegen darf
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+ getConfig().getString("settings.language.fly_enabled")));

							
						} else {	
							//Man kann hier die Meldung mit irgendeinem Bool loggen, damit die Meldung, dass man nicht fliegen darf,
							//nur einmal pro Sitzung angezeigt wird.
							
							player.sendMessage("Welt des Spielers:" + worldOfPlayer);
							
							if(!msgShown.containsKey("shown")) {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix") + getConfig().getString("settings.language.forbidden_world")));
							}
						}
					} else {
						//Keine Flyzeit --> Meldung fly_no_time
						
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+ getConfig().getString("settings.language.fly_no_time")));

					}
					
				}
				return true;
			}
	            
			
			else if (args.length == 1) {
		        // Help lines come from the language section. The three admin lines are shown only
		        // to holders of votedfly.admin or to ops.
		        if (args[0].equalsIgnoreCase("help")){
		        // /fly help
		          player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.menue_header")));
		          
		          if(player.hasPermission("votedfly.admin") || player.isOp()) {
			          player.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("settings.language.menue_flyadmin_add")));
			          player.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("settings.language.menue_flyadmin_info")));
			          player.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("settings.language.menue_flyadmin_line")));
		        }

		          player.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("settings.language.menue_fly_usage")));
		          player.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("settings.language.menue_fly_help")));
		          player.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("settings.language.menue_fly_info")));
		          player.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("settings.language.menue_fly_line")));
		          player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&eDev: Max Mustermann | Beispiel"));

		          return true;
		        
		      }else if(args[0].equalsIgnoreCase("info")){
		            // Reports the caller's own time from map, which can be 0 or negative.
		            String username = player.getName();
		            String userUUID = users.get(username);
		            int flyTime = map.get(userUUID);
        
		            String messageOfConfig = getConfig().getString("settings.language.fly_info");
		            // Replaces every %time% in the template. For example, "Left: %time%s" with 90
		            // becomes "Left: 90s".
		            String message = messageOfConfig.replaceAll("%time%", Integer.toString(flyTime));
		            player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+message));
		          
	    	  }
		          
		          // Any single argument returns true, so an unknown subcommand gets no usage text.
		          // /fly with two or more arguments falls through to return false.
		          return true;
		        }
			  
		}else if (label.equalsIgnoreCase("flyadmin")) {
			
			// Player admins need votedfly.admin or op. The console branch below needs no
			// permission check.
			if(sender instanceof Player) {
				Player player = (Player)sender;

				if(!player.hasPermission("votedfly.admin") && !player.isOp()) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+ getConfig().getString("settings.language.no_perms")));
					return true;
				}
		        // A bare /flyadmin or one argument returns true with no output.
		        if (args.length == 0) {   
		          return true;
		  
		        }else if (args.length == 1) {
		          return true;
		      
		        }else if(args.length == 2) {
		        	// Looks up the target by the name exactly as typed, case included, because
		        	// users is a plain HashMap.
		        	if(args[0].equalsIgnoreCase("info")){
				            String username = args[1];
				            String userUUID = users.get(username);
				            // users only grows, so any name that has joined since the plugin was
				            // enabled passes this check, even if that player has since left.
				            if(userUUID == null) {
				            	player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+ getConfig().getString("settings.language.player_not_online")));
				            	return true;
				            }
				            // The stored time may belong to a player who is now offline; it is the
				            // value last counted for them.
				            int flyTime = map.get(userUUID);
		        
				            String messageOfConfig = getConfig().getString("settings.language.flyadmin_time_left");
				            String messageFirst = messageOfConfig.replaceAll("%time%", Integer.toString(flyTime));
				            String message = messageFirst.replaceAll("%player%", username);
				            
				            player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+message));
				          
			    	  }
		    	  // Two arguments other than info also end here silently.
		    	  return true;
		    	  
		        }else if(args.length == 3 && args[0].equalsIgnoreCase("add")){
		            String username = args[1];
		            String userUUID = users.get(username);
		            if(userUUID == null) {
		            	player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+ getConfig().getString("settings.language.player_not_online")));
		            	return true;
		            }
		            // Reads the current time first, so the amount is added to it and does not
		            // replace it.
		            int flyTime = map.get(userUUID);
		            // A non-numeric amount answers the usage. A
		            // negative amount subtracts; for example, 120 plus -150 gives -30, which then
		            // never counts down.
		            int addedTime;
		            try {
		            	// A non-numeric amount returns false here, so Bukkit shows the usage text.
		            	addedTime = Integer.parseInt(args[2]);
		            } catch(NumberFormatException ex) {
		            	return false;
		            }
		            // For example, 120 plus 60 gives 180. The sum is only stored in memory; config
		            // gets it on quit or disable.
		            int finalTime = flyTime + addedTime;
		            map.put(userUUID, finalTime);
		            
        
		            String messageOfConfig = getConfig().getString("settings.language.flyadmin_added_time");
		            String messageFirst = messageOfConfig.replaceAll("%addedtime%", Integer.toString(addedTime));
		            String message = messageFirst.replaceAll("%player%", username);
		            // The message reports the amount that was added, not the new total.
		            player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+message));
		          
	      	  return true;
	      	}
			          
		        }else {
		        	//Für Non-Player
		        	if (args.length == 0) {
		        		return true;
		        	}else if (args.length == 1) {
		        		return true;
		        	}else if(args.length == 2) {
		        		if(args[0].equalsIgnoreCase("info")) {
		        			String username = args[1];
		        			String userUUID = users.get(username);
		        			// Console queries only work for players who are online; the case of the name does not matter.
		        			Player playerForCheck = Bukkit.getPlayerExact(args[1]);
		        			
		        			//Damit man nur jemanden abfragen kann der online ist.
		        			if(playerForCheck == null) {
		        				String message = getConfig().getString("settings.language.player_not_online");
		        				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+message));
		        				return true;
		        			}
		        			// Looks up the UUID with the server's spelling of the name, so the
		        			// HashMap key matches the spelling stored at join.
		        			userUUID = users.get(playerForCheck.getName());
				            int flyTime = map.get(userUUID);
		        
				            String messageOfConfig = getConfig().getString("settings.language.flyadmin_time_left");
				            String messageFirst = messageOfConfig.replaceAll("%time%", Integer.toString(flyTime));
				            // %player% shows the name as the console typed it, not the server's
				            // spelling.
				            String message = messageFirst.replaceAll("%player%", username);
				            
				            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+message));
				        }
		        		return true;
		        	}else if(args.length == 3 && args[0].equalsIgnoreCase("add")) {
		        		String username = args[1];
		        		String userUUID = users.get(username);
		        		// Requiring an online player means a map entry exists for them, created at
		        		// join or by the tick.
		        		Player playerForCheck = Bukkit.getPlayerExact(args[1]);
		        		
		        		//Damit man nur jemanden updaten kann der online ist.
		        		if(playerForCheck == null) {
		        			String message = getConfig().getString("settings.language.player_not_online");
		        			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+message));
		        			return true;
		        		}
		        		// Resolves the UUID through the server's spelling of the name, for the
		        		// same reason as the info branch.
		        		userUUID = users.get(playerForCheck.getName());
			            int flyTime = map.get(userUUID);
			            int addedTime;
			            try {
			            	addedTime = Integer.parseInt(args[2]);
			            } catch(NumberFormatException ex) {
			            	return false;
			            }
			            int finalTime = flyTime + addedTime;
			            // As with the player-run add, a negative amount lowers the total, and the
			            // value is kept only in memory until quit or disable.
			            map.put(userUUID, finalTime);
			            
        
			            String messageOfConfig = getConfig().getString("settings.language.flyadmin_added_time");
			            String messageFirst = messageOfConfig.replaceAll("%addedtime%", Integer.toString(addedTime));
			            String message = messageFirst.replaceAll("%player%", username);
			            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("settings.language.prefix")+message));
			          
		      	  return true;
		        	}
		     }
			}
		// Reached for /fly with two or more arguments, unmatched /flyadmin forms and any other
		// label.
		return false;
	}
	/**
	 * Each queued name cancels exactly one fall-damage event and is then removed. If a name was
	 * queued twice, it protects two falls. Only fall damage to players is considered, and only
	 * while safeFall is true.
	 */
	@EventHandler
	public void onPlayerFall(EntityDamageEvent e) {
		if(getConfig().getBoolean("settings.safeFall") == true) {
				if(e.getEntity() instanceof Player) {
					Player player = (Player)e.getEntity();
					if(e.getCause() == EntityDamageEvent.DamageCause.FALL) {
						if(falldamage.contains(player.getName())) {
							 falldamage.remove(player.getName()); 
							 e.setCancelled(true);
						}
					}
				}
			}
		}
   }
