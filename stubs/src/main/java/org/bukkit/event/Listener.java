// Stand-in for the Minecraft server: holds event methods.
package org.bukkit.event;

public interface Listener
{
}
