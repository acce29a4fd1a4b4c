// Stand-in for the Minecraft server: a player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender
{
	String getName();

	String getDisplayName();

	boolean hasPermission(String name);
}
