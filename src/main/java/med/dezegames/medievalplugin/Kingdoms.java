/*
 * Registers default values for the plugin's main settings, turns on copying of defaults for both
 * the main and language configs, then saves both so that missing keys are written to disk.
 */
package med.dezegames.medievalplugin;

import org.bukkit.configuration.file.FileConfiguration;

public class Kingdoms {
	public static void initiateKingdoms(Main plugin)
	{
		FileConfiguration config = plugin.getConfig();
		// The first call here loads lang.yml lazily through Main.getLangConfig1.
		FileConfiguration lang = plugin.getLangConfig();
		
		config.addDefault("allowCrossWorld", false);
		config.addDefault("hearDistance", 50);
		config.addDefault("kingdomsPvP", false);
		config.addDefault("kingdomsCanTrade", true);
		config.addDefault("kingdomsCanStartWar", false);
		config.addDefault("kingdomsCanEndWar", false);
		config.addDefault("playersCanOpenLeftPocket", true);
		config.addDefault("playersCanOpenRightPocket", true);

		lang.options().copyDefaults(true);
		
		config.options().copyDefaults(true);
		
		plugin.saveConfig();
		plugin.saveLangConfig();
		
	}
}
