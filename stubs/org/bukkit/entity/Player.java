// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender
{
	private final Set<String> permissions = new HashSet<String>();
	private Inventory openInventory;

	public Player(String name, PrintStream out)
	{
		super(name, out);
	}

	public String getPlayerListName()
	{
		return getName();
	}

	public void addPermission(String permission)
	{
		permissions.add(permission);
	}

	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	/**
	 * Null when nothing is open in this stub; Bukkit's getOpenInventory returns a view even then.
	 */
	public Inventory getOpenInventory()
	{
		return openInventory;
	}

	public void openInventory(Inventory inventory)
	{
		openInventory = inventory;
		print("opened " + inventory);
	}

	public void closeInventory()
	{
		if (openInventory != null)
		{
			print("closed " + openInventory.getName());
			openInventory = null;
		}
	}
}
