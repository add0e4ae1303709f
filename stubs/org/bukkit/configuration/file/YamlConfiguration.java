// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	// A missing file loads empty.
	public static YamlConfiguration loadConfiguration(File file)
	{
		if (!file.exists())
		{
			return new YamlConfiguration();
		}
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
		{
			return loadConfiguration(reader);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader)
	{
		YamlConfiguration config = new YamlConfiguration();
		// Nested maps stay plain values under their top-level key here, where Bukkit turns them
		// into sections reachable by dotted paths.
		Map<String, Object> loaded = new Yaml().load(reader);
		if (loaded != null)
		{
			config.values.putAll(loaded);
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(toSave()), StandardCharsets.UTF_8);
	}
}
