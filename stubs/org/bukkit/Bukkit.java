// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import org.bukkit.inventory.Inventory;

public final class Bukkit
{
	private static Server server;

	static void setServer(Server server)
	{
		Bukkit.server = server;
	}

	public static Inventory createInventory(Object owner, int size, String title)
	{
		return new Inventory(size, title);
	}

	public static void broadcastMessage(String message)
	{
		server.broadcastMessage(message);
	}
}
