// Stand-in for the Bukkit API, which no registry here serves.
// A sender prints each message it receives on its own line as "[name] text".
package org.bukkit.command;

import java.io.PrintStream;

import net.md_5.bungee.api.ChatColor;

public class CommandSender
{
	private final String name;
	private final PrintStream out;

	public CommandSender(String name, PrintStream out)
	{
		this.name = name;
		this.out = out;
	}

	public String getName()
	{
		return name;
	}

	public void sendMessage(String message)
	{
		print(ChatColor.stripColor(message));
	}

	protected void print(String text)
	{
		out.println("[" + name + "] " + text);
	}
}
