// Stand-in for the Minecraft server: chat colours.
package org.bukkit;

public enum ChatColor
{
	GREEN('a'), WHITE('f');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "§" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate)
	{
		// Upper-case codes stay untranslated here, unlike Bukkit.
		return textToTranslate.replaceAll(altColorChar + "(?=[0-9a-fk-or])", "§");
	}
}
