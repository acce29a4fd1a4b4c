// Stand-in for the Minecraft server: who gets messages.
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);
}
