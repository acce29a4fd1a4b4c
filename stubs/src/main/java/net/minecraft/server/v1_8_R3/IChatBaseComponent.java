// Stand-in for the Minecraft server: a chat text from JSON.
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonParser;

public class IChatBaseComponent
{
	private final String text;

	private IChatBaseComponent(String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}

	public static class ChatSerializer
	{
		public static IChatBaseComponent a(String json)
		{
			// Only "text" is kept; Minecraft also parses extra parts.
			return new IChatBaseComponent(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
		}
	}
}
