// Stand-in for the Bukkit API, which no registry here serves.
// Keys are plain top-level names; defaults answer for keys that the values lack.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration
{
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	protected Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final Options options = new Options();

	public class Options
	{
		boolean copyDefaults;

		public Options copyDefaults(boolean value)
		{
			copyDefaults = value;
			return this;
		}
	}

	public Options options()
	{
		return options;
	}

	public void addDefault(String path, Object value)
	{
		defaults.put(path, value);
	}

	public void setDefaults(FileConfiguration defaults)
	{
		this.defaults = defaults.values;
	}

	public void set(String path, Object value)
	{
		values.put(path, value);
	}

	// A new list on every call: changing it changes nothing here.
	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
		if (value instanceof List)
		{
			for (Object item : (List<?>) value)
			{
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	// What a save writes: with copyDefaults, the defaults that the values lack as well.
	protected Map<String, Object> toSave()
	{
		if (!options.copyDefaults)
		{
			return values;
		}
		Map<String, Object> all = new LinkedHashMap<String, Object>(defaults);
		all.putAll(values);
		return all;
	}

	public abstract void save(File file) throws IOException;
}
