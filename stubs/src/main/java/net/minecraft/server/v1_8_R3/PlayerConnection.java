// Stand-in for the Minecraft server: the console shows each packet sent.
package net.minecraft.server.v1_8_R3;

import org.bukkit.Server;

public class PlayerConnection
{
	private final String name;

	public PlayerConnection(String name)
	{
		this.name = name;
	}

	public void sendPacket(PacketPlayOutPlayerListHeaderFooter packet)
	{
		Server.print(name, "Header: " + packet.a + " Footer: " + packet.b);
	}
}
