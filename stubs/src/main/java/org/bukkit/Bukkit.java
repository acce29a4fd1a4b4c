// Stand-in for the Minecraft server: the running server.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit
{
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static CommandSender getConsoleSender()
	{
		return message -> Server.print("CONSOLE", message);
	}

	public static void broadcastMessage(String message)
	{
		server.broadcastMessage(message);
	}
}
