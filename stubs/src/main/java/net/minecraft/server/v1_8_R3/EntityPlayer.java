// Stand-in for the Minecraft server: a player's entity.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer
{
	public PlayerConnection playerConnection;
}
