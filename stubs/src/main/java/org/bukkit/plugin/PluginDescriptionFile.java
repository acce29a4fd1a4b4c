// Stand-in for the Minecraft server: plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile extends FileConfiguration
{
	/**
	 * Unlike Bukkit, a missing name, main or version is not rejected.
	 */
	public PluginDescriptionFile(InputStream in)
	{
		super(in, null);
	}

	public String getName()
	{
		return getString("name");
	}

	public String getVersion()
	{
		return getString("version");
	}
}
