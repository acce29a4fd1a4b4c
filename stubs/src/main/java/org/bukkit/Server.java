// Stand-in for the Minecraft server: loads the plug-in of plugin.yml; its console plays the players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private JavaPlugin plugin;

	public Server()
	{
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server();
		server.loadPlugin();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			String[] words = line.trim().split(" ");
			try
			{
				if (words[0].equals("join"))
					server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
				else if (words[0].equals("quit"))
					server.quit(words[1]);
				else if (words[0].equals("ping"))
					System.out.println("MOTD: " + server.ping());
				else if (words[0].equals("tick"))
					server.getScheduler().tick(Integer.parseInt(words[1]));
				else if (words.length > 1 && words[1].startsWith("/"))
					server.command(words[0], Arrays.copyOfRange(words, 1, words.length));
			}
			catch (RuntimeException ex)
			{
				print("CONSOLE", ex.toString());
			}
		}
	}

	public static void print(String who, String text)
	{
		for (String line : text.split("\n", -1))
		{
			System.out.println("[" + who + "] " + line);
		}
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers()
	{
		return players.values();
	}

	public void loadPlugin() throws ReflectiveOperationException
	{
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
		// Only the plug-in named by the class path's plugin.yml is created here; Bukkit loads each
		// jar in the plugins folder.
		plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(description, new File("plugins", description.getName()));
		plugin.onEnable();
	}

	public void join(String name, String... permissions)
	{
		players.put(name, new CraftPlayer(name, Arrays.asList(permissions)));
		PlayerJoinEvent event = new PlayerJoinEvent(players.get(name), "§e" + name + " joined the game");
		pluginManager.callEvent(event);
		broadcastMessage(event.getJoinMessage());
	}

	public void quit(String name)
	{
		PlayerQuitEvent event = new PlayerQuitEvent(players.get(name), "§e" + name + " left the game");
		pluginManager.callEvent(event);
		players.remove(name);
		broadcastMessage(event.getQuitMessage());
	}

	public String ping()
	{
		// The starting MOTD is fixed here; a real server reads it from server.properties.
		ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
		pluginManager.callEvent(event);
		return event.getMotd();
	}

	public void command(String name, String... words)
	{
		CommandSender sender = name.equals("CONSOLE") ? Bukkit.getConsoleSender() : players.get(name);
		String label = words[0].substring(1);
		for (Object command : ((Map<?, ?>) plugin.getDescription().get("commands")).keySet())
		{
			if (label.equalsIgnoreCase(command.toString()))
			{
				// Aliases and onCommand's result are ignored in this stub; Bukkit also matches
				// aliases and sends the command's usage text, if any, when onCommand returns
				// false.
				plugin.onCommand(sender, new Command(command.toString()), label, Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public void broadcastMessage(String message)
	{
		if (message == null)
			return;
		for (Player player : players.values())
		{
			player.sendMessage(message);
		}
		Bukkit.getConsoleSender().sendMessage(message);
	}
}
