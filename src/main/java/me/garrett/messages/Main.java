/*
 * Bukkit plugin that fills server text from config.yml: the server-list MOTD, join and quit
 * broadcasts, join lines for the joining player, the tab list header and footer, and replies to
 * the website, discord, teamspeak and vote commands. Each configured text goes through the same
 * chain: & becomes §, then %servername%, %version%, %newline% and, where a player exists, %player%
 * are replaced. Values are read through getConfig() when they are used, so a reload takes effect
 * on the next event or command. An update check runs off the main thread on enable and whenever a
 * player with the updater permission joins.
 */
package me.garrett.messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener
{
	FileConfiguration Config;
	File cfile;
	Plugin plugin;

	/**
	 * Registers each given listener with the plugin manager under the given plugin; onEnable
	 * passes this class as both, since it is its own listener.
	 */
	public static void registerEvents(Plugin plugin, Listener... listeners) 
	{
		for (Listener listener : listeners) 
		{
			Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
		}
	}

	public void onEnable() 
	{
		{
			registerEvents(this, this);
		}    

		Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE + "[" + this.getName() + "]" + ChatColor.GREEN  + " Successfully Enabled " + this.getName() + " v" + this.getDescription().getVersion());
		// The config is saved after the enable message, but before the update check.
		saveDefaultConfig();
		// runTaskAsynchronously keeps the blocking HTTP request off the server thread, and
		// saveDefaultConfig above writes the bundled config.yml only when none exists yet.
		getServer().getScheduler().runTaskAsynchronously(this, this::checkForUpdate);
	}

	/**
	 * Posts a form body to a remote endpoint, reads the first response line, strips letters and
	 * spaces, and compares the rest as a string with the version in plugin.yml. For example, a
	 * reply of "v1.3 Beta" becomes "1.3". Against a local "1.2" the two differ, so a notice is
	 * broadcast to every online player. Any exception, including a failed connection or an empty
	 * reply, is swallowed. The Boolean is always true and is discarded when the method runs as a
	 * task.
	 */
	private Boolean checkForUpdate()
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL("http://www.spigotmc.org/api/general.php").openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.getOutputStream().write(("key=" + "YOUR_SPIGOT_API_KEY" + "&resource=44926").getBytes("UTF-8"));
			String oldVersion = this.getDescription().getVersion();
			String newVersion = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine().replaceAll("[a-zA-Z ]", "");
			if (!newVersion.equals(oldVersion))
			{
				// New Version Is Available
				Bukkit.broadcastMessage("&7[&cDuck Messages&7]&c There is a new version of Duck's Messages Please Download @ https://downloads.example/resources/messages/".replaceAll("&", "§"));
			}
		}catch(Exception ex){
			// Update check failed; ignored
		}
		return true;
	}


	/**
	 * Every branch returns true, so Bukkit never prints the command's usage text. Non-players are
	 * turned away first because each reply needs a Player for %player%. The checks are separate
	 * ifs, but the five names differ even ignoring case, so at most one matches per call.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		if(!(sender instanceof Player))
		{
			sender.sendMessage("Only players can use this command.");
			return true;
		}
		Player p = (Player) sender;
		//Console or Command Blocks can't use the following commands :
		//Cast to a player

		if(cmd.getName().equalsIgnoreCase("DuckMessages"))
		{
			// With no arguments it prints the credit. Exactly one argument of any value reloads if
			// the sender holds duckmessages.reload, and a sender without it gets no reply. Two or
			// more arguments do nothing.
			if(args.length == 0)
			{
				p.sendMessage("&a&l(!) &aDuckMessages by PluginAuthor".replaceAll("&", "§"));
			}else if(args.length == 1){
				if(p.hasPermission("duckmessages.reload")){
					this.reloadConfig();
					p.sendMessage("&a&l(!)&a Duck Messages reloaded".replaceAll("&", "§"));
				}
			}
		}
		if(cmd.getName().equalsIgnoreCase("website"))
		{
			if(!getConfig().getBoolean("Disabled.Website"))
			{
				String website = getConfig().getString("General Messages.Website");


				// & is turned into § before placeholders are filled, so an & inside the server
				// name or version value stays literal.
				website = website.replaceAll("&", "§")
						.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
						.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
						.replaceAll("%newline%", "\n")
						.replaceAll("%player%", p.getName());


				p.sendMessage(website);

			}else{
				return true;
			}
		}
		if(cmd.getName().equalsIgnoreCase("discord"))
		{
			if(!getConfig().getBoolean("Disabled.Discord"))
			{
				String discord = getConfig().getString("General Messages.Discord");


				discord = discord.replaceAll("&", "§")
						.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
						.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
						.replaceAll("%newline%", "\n")
						.replaceAll("%player%", p.getName());


				p.sendMessage(discord);

			}else{
				return true;
			}
		}
		if(cmd.getName().equalsIgnoreCase("Teamspeak"))
		{
			if(!getConfig().getBoolean("Disabled.Teamspeak"))
			{
				String teamspeak = getConfig().getString("General Messages.Teamspeak");


				teamspeak = teamspeak.replaceAll("&", "§")
						.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
						.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
						.replaceAll("%newline%", "\n")
						.replaceAll("%player%", p.getName());


				p.sendMessage(teamspeak);

			}else{
				return true;
			}
		}

		if(cmd.getName().equalsIgnoreCase("Vote"))
		{
			if(!getConfig().getBoolean("Disabled.Vote"))
			{

				// Each list entry is sent as its own message; an empty or missing list sends
				// nothing.
				List<String> VoteFormat = getConfig().getStringList("General Messages.Vote");

				for (String vote : VoteFormat) {
					String votes = vote.replaceAll("&", "§")
							.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
							.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
							.replaceAll("%newline%", "\n")
							.replaceAll("%player%", p.getName());


					p.sendMessage(votes);

				}

			}else{
				return true;
			}
		}

		return true;
	}

	@EventHandler
	public void onServerPingMOTD(ServerListPingEvent e){
		// A ping has no player, so %player% is not replaced here and stays as written.
		if(!getConfig().getBoolean("Disabled.ServerList MOTD"))
		{
			String motd = getConfig().getString("MOTD.ServerList");

			motd = motd.replaceAll("&", "§")
					.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
					.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
					.replaceAll("%newline%", "\n");

			e.setMotd(motd);
		}else{
			return;
		}
	}

	@EventHandler
	public void onPlayerJoinMOTD(PlayerJoinEvent e){
		// Every online player's tab list is rewritten with %player% set to that player. If the
		// tablist is disabled, the break here skips only the tab list, not the join MOTD below.
		for(Player all : Bukkit.getServer().getOnlinePlayers())
		{
			// TAB LIST
			if(!getConfig().getBoolean("Disabled.Tablist"))
			{
				String Header = getConfig().getString("Tablist.Header");
				Header = Header.replaceAll("&", "§")
						.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
						.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
						.replaceAll("%newline%", "\n")
						.replaceAll("%player%", all.getName());

				String Footer = getConfig().getString("Tablist.Footer");
				Footer = Footer.replaceAll("&", "§")
						.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
						.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
						.replaceAll("%newline%", "\n")
						.replaceAll("%player%", all.getName());

				// %player% is already filled with the account name here, so the display-name
				// replacement inside sendTabTitle only acts on text that still holds the
				// placeholder.
				sendTabTitle(all, Header, Footer);
			}else{
				break;
			}
		}



		if(!getConfig().getBoolean("Disabled.Join MOTD"))
		{
			// Without Clear Chat On Join, the join lines are sent at once, and only to the joining
			// player.
			if(!getConfig().getBoolean("General Options.Clear Chat On Join"))
			{
				List<String> JoinMOTDFormat = getConfig().getStringList("MOTD.Join");

				for (String JoinMOTD : JoinMOTDFormat) {
					String motd = JoinMOTD.replaceAll("&", "§")
							.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
							.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
							.replaceAll("%newline%", "\n")
							.replaceAll("%player%", e.getPlayer().getName());


					e.getPlayer().sendMessage(motd);

				}
			}else{
				List<String> JoinMOTDFormat = getConfig().getStringList("MOTD.Join");

				for (String JoinMOTD : JoinMOTDFormat) {

					// For each line, 150 empty messages are sent at once and the line itself is
					// scheduled 20 ticks later. With three lines, 450 blank messages go out
					// immediately and the three lines arrive after the delay.
					int x = 0;
					while(x < 150)
					{
						e.getPlayer().sendMessage("");
						x++;
					}


					BukkitScheduler scheduler = getServer().getScheduler();
					scheduler.scheduleSyncDelayedTask(this, new Runnable(){
						public void run(){

							// The text is built when the task runs, so it uses the config as it
							// stands one second later at 20 ticks per second. JoinMOTD can be
							// captured because the loop variable is effectively final.
							String motd = JoinMOTD.replaceAll("&", "§")
									.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
									.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
									.replaceAll("%newline%", "\n")
									.replaceAll("%player%", e.getPlayer().getName());


							e.getPlayer().sendMessage(motd);

						}
					}, 20L);


				}
			}
		}else{
			return;
		}

	}

	@EventHandler
	public void onPlayerJoinMessage(PlayerJoinEvent e){
		// Players with duckmessages.updater re-run the check, and any notice it finds is broadcast
		// to everyone online, not only to that player.
		if(e.getPlayer().hasPermission("duckmessages.updater"))
		{
			getServer().getScheduler().runTaskAsynchronously(this, this::checkForUpdate);
		}
		// JOINING MESSAGE
		if(!getConfig().getBoolean("Disabled.Join Message"))
		{
			String join = getConfig().getString("General Messages.Join");


			join = join.replaceAll("&", "§")
					.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
					.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
					.replaceAll("%newline%", "\n")
					.replaceAll("%player%", e.getPlayer().getName());


			// setJoinMessage replaces the server's default join broadcast for this join; when
			// disabled, the default is left as it is.
			e.setJoinMessage(join);

		}else{
			return;
		}
	}
	@EventHandler
	public void onPlayerQuitMessage(PlayerQuitEvent e){
		// QUITTING MESSAGE
		if(!getConfig().getBoolean("Disabled.Quit Message"))
		{
			String quit = getConfig().getString("General Messages.Quit");


			quit = quit.replaceAll("&", "§")
					.replaceAll("%servername%", getConfig().getString("Server Info.servername"))
					.replaceAll("%version%", getConfig().getString("Server Info.serverversion"))
					.replaceAll("%newline%", "\n")
					.replaceAll("%player%", e.getPlayer().getName());


			// When disabled, the method returns before this line, so the server's default quit
			// message is left untouched.
			e.setQuitMessage(quit);
		}else{
			return;
		}
	}

	/**
	 * Builds the tab list packet by hand. Null text becomes empty, & codes become section codes,
	 * and %player% becomes the display name. Each string is then escaped for a JSON string literal
	 * before being wrapped as a text object.
	 */
	public static void sendTabTitle(final Player player, String header, String footer)
	{
		if (header == null)
			header = "";
		header = ChatColor.translateAlternateColorCodes('&', header);

		if (footer == null)
			footer = "";
		footer = ChatColor.translateAlternateColorCodes('&', footer);


		header = header.replaceAll("%player%", player.getDisplayName());
		footer = footer.replaceAll("%player%", player.getDisplayName());


		// Backslashes are doubled before quotes are escaped; in the other order, the backslash
		// added before each quote would be doubled too and end the string early. Example: a"b
		// becomes a\"b.
		header = header.replace("\\", "\\\\").replace("\"", "\\\"");
		footer = footer.replace("\\", "\\\\").replace("\"", "\\\"");

		PlayerConnection connection = ((CraftPlayer)player).getHandle().playerConnection;
		IChatBaseComponent tabTitle = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + header + "\"}");
		IChatBaseComponent tabFoot = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + footer + "\"}");
		PacketPlayOutPlayerListHeaderFooter headerPacket = new PacketPlayOutPlayerListHeaderFooter(tabTitle);

		try {
			// The footer has no constructor parameter; set it via the packet's "b" field
			Field field = headerPacket.getClass().getDeclaredField("b");
			field.setAccessible(true);
			field.set(headerPacket, tabFoot);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// Sent in finally, so if setting the footer fails the player still receives a packet
			// carrying only the header.
			connection.sendPacket(headerPacket);
		}
	}


}
