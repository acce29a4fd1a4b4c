// Stand-in for the Minecraft server: tab-list header (a) and footer (b).
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutPlayerListHeaderFooter
{
	IChatBaseComponent a;
	IChatBaseComponent b;

	public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent a)
	{
		this.a = a;
	}
}
