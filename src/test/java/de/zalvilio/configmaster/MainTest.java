/*
 * Each test gets a fresh server on its own temporary folder, so stored times and config.yml never
 * carry over between tests. The run helper clears the captured output before a batch of lines and
 * returns only what that batch printed, while startup and shutdown text is read straight from the
 * buffer. Assertions check both the printed messages and the YAML written to
 * plugins/ConfigMaster/config.yml, and they fix twenty ticks to one second of fly time.
 */
package de.zalvilio.configmaster;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

// The plug-in as the stand-in server loads it from plugin.yml, driven by console lines
class MainTest {
	/**
	 * JUnit makes a new empty folder for each test; it is the server's folder, so config.yml
	 * starts absent and the defaults are written fresh.
	 */
	@TempDir
	File folder;
	/**
	 * Collects everything the server and its players print; player lines carry a [Name] prefix,
	 * console lines none.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void start() throws Exception {
		// The compiled classes folder serves as the plug-in jar, relative to the working
		// directory; building a server also replaces the Bukkit singleton, which
		// settingsTurnedAround relies on when it calls start a second time.
		server = new StandInServer(folder, new PrintStream(printed, true, UTF_8), new File("target/classes"));
		server.enable();
	}

	/**
	 * Clears the buffer first, so the returned text holds only what these lines printed; an
	 * exception from a line shows up as a stack trace in this text rather than failing the call.
	 */
	private String run(String... lines) {
		printed.reset();
		for (String line : lines) {
			server.line(line);
		}
		return printed.toString(UTF_8);
	}

	/**
	 * JavaPlugin puts config.yml under plugins/NAME below the server folder.
	 */
	private Path configFile() {
		return folder.toPath().resolve("plugins/ConfigMaster/config.yml");
	}

	@Test
	void startWritesDefaultsAndPrintsSettings() throws Exception {
		assertEquals("§aConfigMaster wird geladen...\n§aIm Kreativmodus läuft die Flyzeit nicht ab.\n§aFallschutz ist an.\n"
				+ "§aSafeFly beim Join ist an.\n§aConfigMaster ist aktiviert!\n", printed.toString(UTF_8));
		// Compares parsed YAML, so layout and comments may differ; the Object cast picks the
		// assertEquals(Object, Object) overload for the generic load result.
		assertEquals((Object) new Yaml().load(getClass().getResourceAsStream("/config.yml")), new Yaml().load(Files.readString(configFile())));
	}

	@Test
	void settingsTurnedAround() throws Exception {
		// Disabling first lets the plug-in finish its own save before the file is rewritten, and
		// the restart below then reads the turned settings.
		server.disable();
		Files.writeString(configFile(), Files.readString(configFile()).replace("countDespiteOfGamemode: false", "countDespiteOfGamemode: true")
				.replace("safeFall: true", "safeFall: false").replace("safeFlyOnJoin: true", "safeFlyOnJoin: false"));
		// Clearing here leaves only the second startup's messages for the check below.
		printed.reset();
		start();
		String out = printed.toString(UTF_8);
		assertTrue(out.contains("auch im Kreativmodus") && out.contains("Fallschutz ist aus") && out.contains("Join ist aus"), out);
		// Stores 5 seconds: quit writes the time and the next join reads it back.
		run("join Alex", "flyadmin add Alex 5", "quit Alex");
		// With safeFlyOnJoin off, stored time no longer grants flight on join.
		assertTrue(run("join Alex", "look Alex").contains("allowFlight false"));
		// Creative now counts too: 20 ticks take 5 down to 4.
		assertTrue(run("gamemode creative Alex", "as Alex fly", "tick 20", "as Alex fly info").contains("noch §e4 §7"));
		// With safeFall off, a fall right after turning flight off in the air is not cancelled.
		assertTrue(run("ground Alex false", "as Alex fly", "fall Alex").contains("cancelled: false"));
	}

	@Test
	void joinReadsStoredTimeAndFliesInAir() {
		run("join Alex", "flyadmin add Alex 30", "quit Alex");
		// Bob has no stored time, so only Alex is given flight and set flying on join.
		String out = run("join Alex", "join Bob", "look Alex", "look Bob", "as Alex fly info");
		assertTrue(out.contains("Alex: world world, block AIR, ground true, gamemode SURVIVAL, allowFlight true, flying true"), out);
		assertTrue(out.contains("Bob: world world, block AIR, ground true, gamemode SURVIVAL, allowFlight false"), out);
		assertTrue(out.contains("noch §e30 §7"), out);
	}

	@Test
	void quitWritesTimeAtOnce() throws Exception {
		run("join Alex", "flyadmin add Alex 30", "quit Alex");
		// The file holds the time right after quit, without waiting for disable.
		assertTrue(Files.readString(configFile()).contains("time: 30"));
	}

	@Test
	void countdownSendsTitlesAndLandsPlayer() {
		run("join Alex", "flyadmin add Alex 31", "as Alex fly", "ground Alex false");
		// 700 ticks is 35 seconds, more than the 31 given, so the countdown reaches zero with Alex
		// still airborne; the first title comes one second in, at 30 left.
		String out = run("tick 700", "look Alex", "fall Alex", "as Alex fly info");
		assertTrue(out.startsWith("[Alex] title: §2Flyzeit / §4Noch 30 Sekunden!\n[Alex] title: §2Flyzeit / §4Noch 10 Sekunden!\n"), out);
		// split gives one more piece than there are matches, hence the minus one: eight titles in
		// all.
		assertEquals(8, out.split("title:").length - 1, out);
		assertTrue(out.contains("abgelaufen!\nAlex: world world, block AIR, ground false, gamemode SURVIVAL, allowFlight false"), out);
		assertTrue(out.contains("cancelled: true") && out.contains("noch §e0 §7"), out);
	}

	@Test
	void countdownRules() {
		run("join Alex", "join Bob", "join Cleo", "join Dana", "flyadmin add Alex 5", "flyadmin add Bob 5", "flyadmin add Cleo 1",
				"flyadmin add Dana 5", "as Alex fly", "as Bob fly", "as Cleo fly", "gamemode creative Alex", "world Bob nether",
				"perm Cleo votedfly.bypass");
		// After one second: Alex in creative keeps 5 (gamemode not counted by default), Bob in
		// nether loses flight yet pays a second, Cleo's bypass keeps flight and sends no title
		// despite only 1 second, and Dana never flew and keeps 5.
		String out = run("tick 20", "look Bob", "look Cleo", "flyadmin info Alex", "flyadmin info Bob", "flyadmin info Dana");
		assertTrue(out.contains("Bob: world nether, block AIR, ground true, gamemode SURVIVAL, allowFlight false"), out);
		assertTrue(out.contains("Cleo: world world, block AIR, ground true, gamemode SURVIVAL, allowFlight true") && !out.contains("[Cleo] title"), out);
		assertTrue(out.contains("Alex §7hat noch §e5") && out.contains("Bob §7hat noch §e4") && out.contains("Dana §7hat noch §e5"), out);
	}

	@Test
	void reloadReadsTimesBackBeforeCounting() {
		// Reload runs disable then enable; the 10 written on disable must be read back so that one
		// second leaves 9.
		run("join Alex", "flyadmin add Alex 10", "as Alex fly", "reload");
		assertTrue(run("tick 20", "as Alex fly info").contains("noch §e9 §7"));
	}

	@Test
	void stopSchedulerStopsCountdown() {
		run("join Alex", "flyadmin add Alex 10", "as Alex fly");
		((Main) server.plugin).stopScheduler();
		// 100 ticks would be 5 seconds, but with the task stopped the time stays at 10.
		assertTrue(run("tick 100", "as Alex fly info").contains("noch §e10 §7"));
	}

	@Test
	void stopWritesEveryTime() throws Exception {
		run("join Alex", "flyadmin add Alex 20");
		server.disable();
		// No reset since the last run, so only the end of the buffer is checked for the shutdown
		// message.
		assertTrue(printed.toString(UTF_8).endsWith("§cConfigMaster ist deaktiviert!\n"));
		assertTrue(Files.readString(configFile()).contains("time: 20"));
	}

	@Test
	void flyTurnsFlightOnAndOff() {
		run("join Alex");
		// A bare line is sent by the console, which cannot fly.
		assertTrue(run("fly").contains("nur für Spieler"));
		assertTrue(run("as Alex fly").contains("keine Flyzeit"));
		run("flyadmin add Alex 60");
		assertTrue(run("as Alex fly", "look Alex").contains("jetzt fliegen!\nAlex: world world, block AIR, ground true, gamemode SURVIVAL, allowFlight true"));
		// Off while on the ground leaves nothing to protect; the next line turns it off while
		// airborne, so that fall is cancelled.
		assertTrue(run("as Alex fly", "fall Alex").contains("nicht mehr fliegen!\nfall of Alex cancelled: false"));
		assertTrue(run("as Alex fly", "ground Alex false", "as Alex fly", "fall Alex").contains("nicht mehr fliegen!\nfall of Alex cancelled: true"));
	}

	@Test
	void flyNeedsTimeOrBypassAndListedWorld() {
		run("join Alex", "join Bob", "world Alex nether", "world Bob nether", "flyadmin add Alex 60", "perm Bob votedfly.bypass");
		// The output is compared whole, so the extra world line is part of the expected text.
		assertEquals("[Alex] Welt des Spielers:nether\n[Alex] §8[§bFly§8] §cIn dieser Welt darfst du nicht fliegen!\n", run("as Alex fly"));
		assertTrue(run("perm Alex votedfly.worldlimit.bypass", "as Alex fly").contains("jetzt fliegen"));
		// An op has every permission, so Bob's world limit falls too, and his bypass needs no
		// time.
		assertTrue(run("op Bob", "as Bob fly").contains("jetzt fliegen"));
	}

	@Test
	void helpShowsAdminLinesOnlyToAdmins() {
		run("join Alex");
		String out = run("as Alex fly help");
		assertTrue(out.startsWith("[Alex] §8===== §bFly-Hilfe") && out.contains("/fly info") && !out.contains("/flyadmin"), out);
		assertTrue(run("perm Alex votedfly.admin", "as Alex fly help").contains("[Alex] §e/flyadmin add"));
	}

	@Test
	void infoShowsTimeLeft() {
		run("join Alex", "flyadmin add Alex 42");
		assertEquals("[Alex] §8[§bFly§8] §7Du hast noch §e42 §7Sekunden Flyzeit.\n", run("as Alex fly info"));
	}

	@Test
	void flyadminInfoNeedsAdminOrOnlinePlayer() {
		run("join Alex", "join Bob");
		assertTrue(run("as Alex flyadmin info Bob").contains("keine Rechte"));
		assertEquals("§8[§bFly§8] §eBob §7hat noch §e0 §7Sekunden Flyzeit.\n", run("flyadmin info Bob"));
		assertTrue(run("op Alex", "as Alex flyadmin info Bob").contains("[Alex] §8[§bFly§8] §eBob §7hat noch §e0"));
		assertTrue(run("flyadmin info Cleo").contains("nicht online"));
		assertTrue(run("as Alex flyadmin info Cleo").contains("[Alex] §8[§bFly§8] §cDer Spieler ist nicht online"));
		// Lookup ignores case, and the reply echoes the name as typed.
		assertTrue(run("flyadmin info bob").contains("§ebob §7hat noch §e0"));
	}

	@Test
	void flyadminAddAddsAndSubtracts() {
		run("join Alex", "join Bob");
		assertTrue(run("as Alex flyadmin add Bob 5").contains("keine Rechte"));
		assertEquals("[Alex] §8[§bFly§8] §eBob §7hat §e50 §7Sekunden Flyzeit bekommen.\n", run("perm Alex votedfly.admin", "as Alex flyadmin add Bob 50"));
		// 50 - 80 = -30: adding does not stop at zero.
		assertTrue(run("flyadmin add Bob -80", "flyadmin info Bob").contains("§e-30 §7Sekunden"));
		assertTrue(run("flyadmin add Cleo 5").contains("nicht online"));
		assertTrue(run("as Alex flyadmin add Cleo 5").contains("[Alex] §8[§bFly§8] §cDer Spieler ist nicht online"));
		// -30 + 40 = 10, reached through the lower-case name.
		assertTrue(run("flyadmin add bob 40", "flyadmin info Bob").contains("§e10 §7Sekunden"));
	}

	@Test
	void fallProtectionCancelsOneFallPerEntry() {
		run("join Alex", "flyadmin add Alex 60", "ground Alex false");
		// Four toggles in the air go on, off, on, off; each off grants one cancelled fall, so two
		// falls are cancelled and the third is not.
		String out = run("as Alex fly", "as Alex fly", "as Alex fly", "as Alex fly", "fall Alex", "fall Alex", "fall Alex");
		assertTrue(out.endsWith("cancelled: true\nfall of Alex cancelled: true\nfall of Alex cancelled: false\n"), out);
		// A fall that another plug-in has cancelled stays cancelled
		EntityDamageEvent fall = new EntityDamageEvent(server.getPlayerExact("Alex"), EntityDamageEvent.DamageCause.FALL);
		fall.setCancelled(true);
		((Main) server.plugin).onPlayerFall(fall);
		assertTrue(fall.isCancelled());
	}

	@Test
	void wrongUseAnswersUsage() {
		run("join Alex", "op Alex");
		// The usage text comes from plugin.yml with <command> replaced by the label; console
		// replies carry no prefix.
		assertEquals("[Alex] /fly [help|info]\n", run("as Alex fly a b"));
		assertEquals("[Alex] /flyadmin <info|add> <player> [seconds]\n", run("as Alex flyadmin info Alex 5"));
		assertEquals("/flyadmin <info|add> <player> [seconds]\n", run("flyadmin add Alex 5 6"));
	}
}
