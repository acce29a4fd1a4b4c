/*
 * JUnit tests that enable the plug-in in the stub Server, drive joins, quits, commands, pings and
 * ticks, and compare the [who] text lines the stub prints. Each test calls load, which writes the
 * config.yml it needs, sends System.out to a buffer and builds a fresh Server and plug-in. A local
 * HTTP server, set as the JVM's http proxy, answers every request with the answer field.
 */
package me.garrett.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class MainTest
{
	private static final PrintStream STDOUT = System.out;
	/**
	 * Path the stub JavaPlugin reads: plugins/ plus the plugin.yml name, from the working
	 * directory.
	 */
	private static final File CONFIG = new File("plugins/DuckMessages/config.yml");
	private static final String INFO = "Server Info: {servername: Duck, serverversion: '1.8'}\n";
	private static HttpServer updates;
	/**
	 * Read on every request by the handler, so setting it before load picks what the next update
	 * check gets.
	 */
	private static String answer = "1.0";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeClass
	public static void startUpdateServer() throws Exception
	{
		updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		updates.createContext("/", exchange ->
		{
			// Length 0 means chunked encoding, so any number of bytes may follow.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(answer.getBytes());
			exchange.close();
		});
		updates.start();
		// With these properties, http: URL connections go through this server, whose "/" context
		// takes every path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + updates.getAddress().getPort());
	}

	@AfterClass
	public static void stopUpdateServer()
	{
		updates.stop(0);
	}

	@After
	public void restoreOut()
	{
		System.setOut(STDOUT);
	}

	private String load(String config) throws Exception
	{
		// Deleting first means load(null) leaves no file, so enabling must save the default.
		CONFIG.delete();
		CONFIG.getParentFile().mkdirs();
		if (config != null)
			Files.write(CONFIG.toPath(), config.getBytes("UTF-8"));
		out.reset();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// The constructor makes this the server Bukkit.getServer returns.
		server = new Server();
		server.loadPlugin();
		// The enable output is returned, then dropped, so later out() calls show only what
		// follows.
		String enabled = out();
		out.reset();
		return enabled;
	}

	private String out() throws Exception
	{
		return out.toString("UTF-8");
	}

	@Test
	public void enableAnnouncesAndSavesConfig() throws Exception
	{
		assertEquals("[CONSOLE] §f[DuckMessages]§a Successfully Enabled DuckMessages v1.0\n", load(null));
		assertTrue(CONFIG.exists());
	}

	@Test
	public void commandsSendTheirTexts() throws Exception
	{
		// For /website, &a becomes §a, %servername% and %version% give Duck and 1.8, and %newline%
		// splits the text into two [Steve] lines.
		load(INFO + "General Messages: {Website: '&aW %servername% %version%%newline%%player%', Discord: 'D %player%', Teamspeak: T, Vote: [V1, 'V2 %player%']}");
		server.join("Steve");
		out.reset();
		for (String command : new String[] {"/website", "/discord", "/teamspeak", "/vote"})
			server.command("Steve", command);
		server.command("CONSOLE", "/website");
		assertEquals("[Steve] §aW Duck 1.8\n[Steve] Steve\n[Steve] D Steve\n[Steve] T\n[Steve] V1\n[Steve] V2 Steve\n[CONSOLE] Only players can use this command.\n", out());
	}

	@Test
	public void duckMessagesShowsInfoAndReloadsWithPermissionOnly() throws Exception
	{
		load("General Messages: {Website: old}");
		server.join("Steve", "duckmessages.reload");
		server.join("Alex");
		out.reset();
		// The file changes before any reload, so Alex's /website still printing old shows the
		// texts are not reread until then.
		Files.write(CONFIG.toPath(), "General Messages: {Website: new}".getBytes());
		// This call from Alex, who lacks duckmessages.reload, and Steve's call with arguments a b
		// both print nothing.
		server.command("Alex", "/duckmessages", "reload");
		server.command("Steve", "/duckmessages", "a", "b");
		server.command("Alex", "/website");
		server.command("Steve", "/duckmessages");
		server.command("Steve", "/duckmessages", "reload");
		server.command("Steve", "/website");
		assertEquals("[Alex] old\n[Steve] §a§l(!) §aDuckMessages by PluginAuthor\n[Steve] §a§l(!)§a Duck Messages reloaded\n[Steve] new\n", out());
	}

	@Test
	public void pingGivesTheMotd() throws Exception
	{
		load(INFO + "MOTD: {ServerList: '&6%servername%%newline%%version%'}");
		assertEquals("§6Duck\n1.8", server.ping());
	}

	@Test
	public void joinSetsEachPlayersOwnTabList() throws Exception
	{
		load("Tablist: {Header: '&6%player%', Footer: 'Hi %player%'}");
		server.join("Steve");
		server.join("Alex");
		assertTrue(out().contains("[Steve] Header: §6Steve Footer: Hi Steve\n[Alex] Header: §6Alex Footer: Hi Alex\n"));
	}

	@Test
	public void joinMotdIsSentAtOnceOrAfterClearedChat() throws Exception
	{
		load("MOTD: {Join: ['Hi %player%', Two]}");
		server.join("Steve");
		assertTrue(out().contains("[Steve] Hi Steve\n[Steve] Two\n"));
		// A new Server brings a scheduler back at tick 0; with chat clearing the MOTD is delayed,
		// and the ticks below show it runs on tick 20.
		load("MOTD: {Join: ['Hi %player%']}\nGeneral Options: {Clear Chat On Join: true}");
		server.join("Steve");
		server.getScheduler().tick(19);
		assertTrue(out().contains("[Steve] \n[Steve] \n") && !out().contains("Hi"));
		server.getScheduler().tick(1);
		assertTrue(out().endsWith("[Steve] Hi Steve\n"));
	}

	@Test
	public void joinAndQuitMessagesAreReplaced() throws Exception
	{
		load("General Messages: {Join: '+ %player%', Quit: '- %player%'}");
		server.join("Steve");
		server.join("Alex");
		server.quit("Alex");
		// Alex is removed before the quit broadcast, so only Steve and the console get it.
		assertTrue(out().contains("[CONSOLE] + Steve\n") && out().endsWith("[Steve] - Alex\n[CONSOLE] - Alex\n"));
	}

	private boolean shows(String text) throws Exception
	{
		// Polls up to 100 times at 10 ms, about a second, since the output may come from another
		// thread.
		for (int i = 0; i < 100 && !out().contains(text); i++)
			Thread.sleep(10);
		return out().contains(text);
	}

	@Test(timeout = 5000)
	public void updateCheckBroadcastsAnotherVersionOnlyAndHoldsUpNothing() throws Exception
	{
		// "v1.0" counts as the running 1.0, so nothing is announced.
		answer = "v1.0";
		load(null);
		server.join("Alex", "duckmessages.updater");
		assertFalse(shows("Duck Messages"));
		answer = "v2.0 beta";
		load(null);
		assertTrue(shows("[CONSOLE] §7[§cDuck Messages"));
		server.join("Alex", "duckmessages.updater");
		assertTrue(shows("[Alex] §7[§cDuck Messages"));
		// Reset so that later tests' update checks find no other version.
		answer = "1.0";
		// Bound but never accepting, so the request gets no answer; the 5000 ms timeout fails the
		// test if load or join waits on it.
		try (ServerSocket silent = new ServerSocket(0))
		{
			System.setProperty("http.proxyPort", "" + silent.getLocalPort());
			load(null);
			server.join("Alex", "duckmessages.updater");
		}
		finally
		{
			System.setProperty("http.proxyPort", "" + updates.getAddress().getPort());
		}
	}

	@Test
	public void disabledSwitchesTurnTheirJobsOff() throws Exception
	{
		// All job switches but Join MOTD are on, so only the MOTD line and the stub's default join
		// and quit messages remain.
		load("MOTD: {Join: [Hi]}\nDisabled: {Website: true, Discord: true, Teamspeak: true, Vote: true, ServerList MOTD: true, Tablist: true, Join Message: true, Quit Message: true}");
		server.join("Steve");
		for (String command : new String[] {"/website", "/discord", "/teamspeak", "/vote"})
			server.command("Steve", command);
		server.quit("Steve");
		assertEquals("[Steve] Hi\n[Steve] §eSteve joined the game\n[CONSOLE] §eSteve joined the game\n[CONSOLE] §eSteve left the game\n", out());
		assertEquals("A Minecraft Server", server.ping());
		load("MOTD: {Join: [Hi]}\nDisabled: {Join MOTD: true}");
		server.join("Steve");
		assertFalse(out().contains("[Steve] Hi"));
	}
}
