// Stand-in for the Minecraft server: a plug-in.
package org.bukkit.plugin;

public interface Plugin
{
}
