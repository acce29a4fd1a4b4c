// Stand-in for the Minecraft server: YAML values by dotted path, with defaults.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Object values;
	private final FileConfiguration defaults;

	public FileConfiguration(InputStream in, FileConfiguration defaults)
	{
		try (InputStream yaml = in)
		{
			values = yaml == null ? null : new Yaml().load(yaml);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
		this.defaults = defaults;
	}

	public Object get(String path)
	{
		Object value = values;
		for (String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path)
	{
		return Objects.toString(get(path), null);
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List)
		{
			for (Object item : (List<?>) value)
			{
				// Every item, even a map or null, becomes text here; Bukkit's getStringList keeps
				// only strings and primitive wrappers.
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
}
