// Stand-in for the Minecraft server: an online player; the console shows its chat.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.List;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player
{
	private final String name;
	private final List<String> permissions;
	private final EntityPlayer handle = new EntityPlayer();

	public CraftPlayer(String name, List<String> permissions)
	{
		this.name = name;
		this.permissions = permissions;
		handle.playerConnection = new PlayerConnection(name);
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return name;
	}

	public boolean hasPermission(String name)
	{
		// Only names given at join count here; Bukkit also grants defaults and operator
		// permissions.
		return permissions.contains(name);
	}

	public void sendMessage(String message)
	{
		Server.print(name, message);
	}

	public EntityPlayer getHandle()
	{
		return handle;
	}
}
