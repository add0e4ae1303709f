// Stand-in for the Minecraft server, which is not rebuilt here: it loads the plug-in that plugin.yml
// names, as a server does, and drives it from console lines (the README lists them).
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final PrintStream out;
	private final CommandSender console;
	private final Logger logger = Logger.getLogger("Server");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private JavaPlugin plugin;

	public Server(PrintStream out)
	{
		this.out = out;
		this.console = new CommandSender("console", out);
		Bukkit.setServer(this);
	}

	// Reads console lines until "stop" or the end of input.
	public static void main(String[] args) throws Exception
	{
		Server server = new Server(System.out);
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
		{
			server.handle(line);
		}
		server.disable();
	}

	// Creates the class that plugin.yml's main names, gives it its data folder and enables it.
	@SuppressWarnings("unchecked")
	public JavaPlugin enable() throws IOException, ReflectiveOperationException
	{
		Map<String, Object> description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml"))
		{
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet())
		{
			// A command with no usage in plugin.yml gets the text "null" here, while Bukkit
			// defaults the usage to a slash and the command name.
			commands.put(entry.getKey(), new Command(entry.getKey(), String.valueOf(entry.getValue().get("usage"))));
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String) description.get("name"));
		plugin.onEnable();
		return plugin;
	}

	public void disable()
	{
		plugin.onDisable();
	}

	public Logger getLogger()
	{
		return logger;
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public void broadcastMessage(String message)
	{
		for (Player player : players.values())
		{
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	public void handle(String line)
	{
		String[] words = line.trim().split("\\s+");
		try
		{
			switch (words[0])
			{
				case "join":
					players.put(words[1], new Player(words[1], out));
					pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
					break;
				case "perm":
					player(words[1]).addPermission(words[2]);
					break;
				case "die":
					pluginManager.callEvent(new PlayerDeathEvent(player(words[1])));
					break;
				case "click":
					click(player(words[1]), Material.valueOf(words[2]));
					break;
				default:
					if (words[0].startsWith("/"))
					{
						dispatch(console, words, 0);
					}
					else if (words[1].startsWith("/"))
					{
						dispatch(player(words[0]), words, 1);
					}
					else
					{
						chat(player(words[0]), line.trim().substring(words[0].length()).trim());
					}
			}
		}
		catch (RuntimeException e)
		{
			logger.log(Level.SEVERE, "Could not handle: " + line, e);
		}
	}

	private Player player(String name)
	{
		if (!players.containsKey(name))
		{
			throw new IllegalArgumentException("No player " + name + " has joined");
		}
		return players.get(name);
	}

	// Runs a command; when onCommand returns false the sender gets the command's usage.
	private void dispatch(CommandSender sender, String[] words, int start)
	{
		String label = words[start].substring(1);
		Command command = commands.get(label.toLowerCase());
		if (command == null)
		{
			sender.sendMessage("Unknown command: /" + label);
			return;
		}
		try
		{
			if (!plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, start + 1, words.length)))
			{
				sender.sendMessage(command.getUsage().replace("<command>", label));
			}
		}
		catch (RuntimeException e)
		{
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			logger.log(Level.SEVERE, "/" + label + " failed", e);
		}
	}

	private void chat(Player player, String message)
	{
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
		pluginManager.callEvent(event);
		// Every player and the console get the line whatever the handlers do; Bukkit sends it only
		// to the event's recipients, and not at all when the event is cancelled.
		broadcastMessage(String.format(event.getFormat(), player.getName(), message));
	}

	private void click(Player player, Material material)
	{
		if (player.getOpenInventory() == null)
		{
			throw new IllegalStateException(player.getName() + " has no inventory open");
		}
		InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), new ItemStack(material, 1));
		pluginManager.callEvent(event);
		if (event.isCancelled())
		{
			out.println("[" + player.getName() + "] click cancelled");
		}
	}
}
