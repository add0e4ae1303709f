// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.inventory;

import java.util.Map;
import java.util.TreeMap;

public class Inventory
{
	private final String title;
	private final ItemStack[] items;

	public Inventory(int size, String title)
	{
		this.title = title;
		this.items = new ItemStack[size];
	}

	public String getName()
	{
		return title;
	}

	public void setItem(int slot, ItemStack item)
	{
		items[slot] = item;
	}

	// The title and the filled slots, e.g. "Menu {0=GOLD_BLOCK x1}".
	@Override
	public String toString()
	{
		Map<Integer, ItemStack> filled = new TreeMap<Integer, ItemStack>();
		for (int slot = 0; slot < items.length; slot++)
		{
			if (items[slot] != null)
			{
				filled.put(slot, items[slot]);
			}
		}
		return title + " " + filled;
	}
}
