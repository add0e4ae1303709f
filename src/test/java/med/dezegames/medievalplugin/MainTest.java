/*
 * Drives the plug-in end to end through the stub Server: each test enables it, feeds console-style
 * lines to handle, and checks the "[sender] text" lines captured in the shared byte buffer. File
 * checks read YAML straight from the plug-in's data folder with SnakeYAML, apart from the
 * plug-in's own loading. By default JUnit makes a new instance for each test method, so each test
 * gets a fresh buffer and server, while the @BeforeEach cleanup removes files that earlier tests
 * wrote.
 */
package med.dezegames.medievalplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

// Each test starts the stand-in server on an empty plugins folder; it loads the plug-in from plugin.yml.
class MainTest
{
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * Building a Server also points Bukkit's static calls, such as broadcastMessage, at it, so the
	 * Server constructed last receives them.
	 */
	private final Server server = new Server(new PrintStream(output, true));
	/**
	 * Must match the name in plugin.yml, because JavaPlugin.init builds the data folder as
	 * plugins/<name>; the path is relative to the working directory.
	 */
	private final Path data = Path.of("plugins", "Medieval_Plugin");

	@BeforeEach
	void clean() throws IOException
	{
		if (Files.exists(Path.of("plugins")))
		{
			try (Stream<Path> files = Files.walk(Path.of("plugins")))
			{
				// Reverse order lists children before their parent directory, which File.delete
				// needs because it cannot remove a non-empty directory; its false result is
				// ignored.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	// Runs console lines and checks that what they print holds each expected line.
	private String run(String lines, String... expected)
	{
		// Clearing first means the checks and the returned text cover only the lines run by this
		// call.
		output.reset();
		for (String line : lines.split("\n"))
		{
			// A line that throws is logged by handle through the Server logger, not printed to the
			// buffer, so a failure shows up only as a missing expected line.
			server.handle(line);
		}
		String printed = output.toString();
		for (String line : expected)
		{
			// Appending the line separator anchors each match at a line end, so expecting "[Alice]
			// []" does not match the line "[Alice] [Alice]"; the start of the line is not
			// anchored.
			assertTrue(printed.contains(line + System.lineSeparator()), "no line '" + line + "' in:\n" + printed);
		}
		return printed;
	}

	private Map<String, Object> config() throws IOException
	{
		// Re-reads the file on each call, so every assertion sees what is on disk at that moment.
		return new Yaml().load(Files.readString(data.resolve("config.yml")));
	}

	@Test
	void enableWritesDefaultsAndKeepsChangedValues() throws Exception
	{
		server.enable();
		assertEquals(8, config().size());
		assertEquals(50, config().get("hearDistance"));
		assertTrue(Files.exists(data.resolve("lang.yml")));

		Files.writeString(data.resolve("config.yml"), "hearDistance: 10\n");
		// A second server creates a new plug-in instance that reads the edited file, and it prints
		// to System.out rather than the buffer. The checks expect the edited value to stay and the
		// other defaults to be written back, which brings the count back to eight keys.
		new Server(System.out).enable();
		assertEquals(10, config().get("hearDistance"));
		assertEquals(false, config().get("allowCrossWorld"));
		assertEquals(8, config().size());
	}

	@Test
	void medievalShowsTheMenu() throws Exception
	{
		server.enable();
		// The bare "/medieval" starts with a slash, so handle runs it as the console.
		run("join Alice\nAlice /medieval\n/medieval", "[Alice] Welcome to the Medieval Plugin menu!", "[Alice] Open your right pocket with /rightpocket", "[console] Hello Console");
	}

	@Test
	void pocketsOpenAndOnlyMenuClicksAreCancelled() throws Exception
	{
		server.enable();
		String printed = run("join Alice\nAlice /leftpocket\nclick Alice GOLD_BLOCK\nAlice /rightpocket\nclick Alice OBSIDIAN", "[Alice] opened LeftPocket {}", "[Alice] opened RightPocket {}");
		// Server.click prints "click cancelled" only for a cancelled event, and Player prints
		// "closed" on closeInventory, so neither word may appear after pocket clicks.
		assertFalse(printed.contains("cancelled") || printed.contains("closed"), printed);

		// Nothing in the plug-in opens the menu, so the test opens it; the first click is on an empty slot.
		Player bob = new Player("Bob", System.out);
		for (ItemStack item : new ItemStack[] {null, new ItemStack(Material.GOLD_BLOCK, 1)})
		{
			// Reopened on each pass because the handler is expected to close it, as the null check
			// below asserts.
			bob.openInventory(Main.menu);
			InventoryClickEvent click = new InventoryClickEvent(bob, Main.menu, item);
			server.getPluginManager().callEvent(click);
			assertTrue(click.isCancelled());
			assertNull(bob.getOpenInventory());
		}
		// Inventory.toString lists filled slots as slot=item, so this expects slot 1 of the menu
		// to hold a gold block.
		assertTrue(Main.menu.toString().contains("1=GOLD_BLOCK"));
	}

	@Test
	void kingNeedsTheRankAndKnowsItsArguments() throws Exception
	{
		server.enable();
		run("join Alice\njoin Bob\nAlice /king", "[Alice] Gods:You don't have the knowledge to be a king yet!");
		String help = "[Alice] Welcome king, here are some commands:";
		// The permission alone gives the greeting for a bare /king but not the argument list,
		// which only "help" prints.
		assertFalse(run("perm Alice medievalplugin.rank.king\nAlice /king", help).contains("[Alice] /king ["));
		run("Alice /king help", help, "[Alice] /king [help|wakeup|backpack|civilians|buildings]");
		run("Alice /king backpack", "[Alice] opened BackPack {}");
		// The wakeup notice goes through broadcastMessage, which reaches every joined player and
		// then the console.
		run("Alice /king wakeup", "[Alice] Welcome king!", "[Bob] A King just signed in!", "[console] A King just signed in!");
		run("Alice /king crown", "[Alice] Please use the right arguments for /king or use /king help to see all the commands!");
		run("/king", "[console] /king [help|wakeup|backpack|civilians|buildings]");
	}

	@Test
	void kingdomCreatesPlayersFile() throws Exception
	{
		server.enable();
		run("join Alice\nAlice /kingdom", "[Alice] We are working on this area right now! To make it all function! We are sorry for the inconvenience");
		run("Alice /kingdom create Avalon", "[Alice] Your kingdom has been succesfully created with the name Avalon");
		assertTrue(Files.exists(data.resolve("players.yml")));
		run("Alice /kingdom delete Avalon", "[Alice] Your kingdom has been succesfully removed!");
	}

	@Test
	void chatFormatFollowsTheLastRank() throws Exception
	{
		server.enable();
		// Permissions accumulate, so after these lines K holds king, then trader, then civilian;
		// each expected prefix follows the rank granted last.
		run("join K\nperm K medievalplugin.rank.king\nK hello", "[console] [KING] K : hello");
		run("perm K medievalplugin.rank.trader\nK hello", "[console] [TRADER] K : hello");
		run("perm K medievalplugin.rank.civilian\nK hello", "[console] [CIVILIAN] K : hello");
		run("join N\nN hello", "[console] <N> hello");
	}

	@Test
	void deathMessagesThePlayer() throws Exception
	{
		server.enable();
		run("join Alice\ndie Alice", "[Alice] Guards will take care of your stuff and it will be transported to a trade city for you to pick up!");
	}

	@Test
	void joiningAddsThePlayerToKingdoms() throws Exception
	{
		server.enable();
		// Each join prints the greeting, then the kingdom list before and after the newcomer is
		// added: [] then [Alice] for Alice, and [Alice] then [Alice, Bob] for Bob.
		run("join Alice\njoin Bob", "[Alice] HelloAlice", "[Alice] []", "[Alice] [Alice]", "[Bob] HelloBob", "[Bob] [Alice]", "[Bob] [Alice, Bob]");
		server.disable();
		// The list is read back only after disable, which is where the test expects it to be
		// saved.
		assertEquals(List.of("Alice", "Bob"), config().get("Kingdoms"));
	}

	@Test
	void userFilesAndLangFileKeepTheirContents() throws Exception
	{
		// enable returns the instance it created, so the test can call the plug-in's file methods
		// directly.
		Main plugin = (Main) server.enable();
		UUID uuid = UUID.randomUUID();
		Path user = data.resolve("UserData/" + uuid + ".yml");
		plugin.addUserFile(uuid);
		// Edits the file on disk between calls; the later saveUserFile and addUserFile must not
		// overwrite the coins value.
		Files.writeString(user, "coins: 5\n");
		plugin.saveUserFile(uuid);
		plugin.addUserFile(uuid);
		assertEquals(5, ((Map<?, ?>) new Yaml().load(Files.readString(user))).get("coins"));

		Path lang = data.resolve("lang.yml");
		Files.delete(lang);
		// With lang.yml deleted, the bundled default is expected back; with an edited file
		// present, the call must leave it byte for byte.
		plugin.saveDefaultLangConfig();
		assertTrue(Files.readString(lang).startsWith("# The plug-in's messages."));
		Files.writeString(lang, "greeting: hi\n");
		plugin.saveDefaultLangConfig();
		assertEquals("greeting: hi\n", Files.readString(lang));
	}
}
