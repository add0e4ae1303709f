// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin
{
	private Server server;
	private File dataFolder;
	private FileConfiguration config;

	// Called by the server that loads the plug-in, before onEnable.
	public void init(Server server, String name)
	{
		this.server = server;
		this.dataFolder = new File("plugins", name);
	}

	public Server getServer()
	{
		return server;
	}

	public Logger getLogger()
	{
		return server.getLogger();
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			// Reads only the data folder's file; Bukkit also takes defaults from the bundled
			// config.yml.
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save(new File(dataFolder, "config.yml"));
		}
		catch (IOException e)
		{
			getLogger().log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	public InputStream getResource(String name)
	{
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	// Copies a bundled resource into the data folder; with replace false an existing file stays.
	public void saveResource(String name, boolean replace)
	{
		File file = new File(dataFolder, name);
		if (file.exists() && !replace)
		{
			return;
		}
		file.getParentFile().mkdirs();
		// A missing resource gives a NullPointerException here; Bukkit throws
		// IllegalArgumentException instead.
		try (InputStream in = getResource(name))
		{
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			getLogger().log(Level.SEVERE, "Could not save " + name, e);
		}
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments)
	{
		return false;
	}
}
