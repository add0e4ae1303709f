/*
 * Runs a Bukkit plugin that loads its settings and a separate lang.yml on enable, then handles
 * chat, join, death and inventory-click events and the leftpocket, rightpocket, king, medieval and
 * kingdom commands. onEnable runs Kingdoms.initiateKingdoms before it registers the event
 * handlers, and that call also loads lang.yml lazily through getLangConfig. The pocket, backpack
 * and menu inventories are static single objects shared by every player for as long as the class
 * is loaded. Config changes made at runtime, such as the name list extended on each join, stay in
 * memory until onDisable saves them.
 */
package med.dezegames.medievalplugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{
	/**
	 * Stays null until first requested; getLangConfig1 then fills it from the lang.yml in the data
	 * folder, with the bundled lang.yml as defaults.
	 */
	private FileConfiguration langConfig = null;
	/**
	 * Set by reloadLangConfig or saveDefaultLangConfig; saveLangConfig does nothing while it is
	 * null.
	 */
	private File langConfigFile = null;
@Override
   public void onEnable() {
	   this.getServer().getLogger().info("Medieval Plugin has been loaded succesfully!");
	   
	 // Runs before the handlers are registered, so defaults are in place and lang.yml is loaded
	 // before any handler reads the config.
	 Kingdoms.initiateKingdoms(this);  
	 getServer().getPluginManager().registerEvents(this, this);
	   
   }
   
   public void onDisable() {
	   this.getServer().getLogger().info("Medieval Plugin has been unloaded succesfully!");
	   
	   // Writes back runtime changes such as the Kingdoms list that onPlayerJoin extends, which
	   // otherwise exist only in memory.
	   this.saveConfig();
	   this.saveLangConfig();
   }
   
   
   
   
   /**
    * Each pocket is one 9-slot inventory shared by every player who runs the matching command, so
    * items one player puts in are seen by all.
    */
   public static Inventory leftpocket = Bukkit.createInventory(null, 9, "LeftPocket");
   public static Inventory rightpocket = Bukkit.createInventory(null, 9, "RightPocket");
   /**
    * 18 slots, two rows of nine, opened by /king backpack; like the pockets it is shared across
    * players.
    */
   public static Inventory kingbackpack = Bukkit.createInventory(null, 18, "BackPack");
   /**
    * onInventoryClick recognises this menu by its title, so any inventory whose name equals the
    * menu's is treated as the menu.
    */
   public static Inventory menu =  Bukkit.createInventory(null, 9, "Menu");

   
   static {
	 
	   
	   // Slots 0, 1 and 8 hold a gold block, an acacia fence and obsidian; a gold-block click
	   // overwrites slot 1, and because the menu is static that change stays for later viewers.
	   menu.setItem(0, new ItemStack(Material.GOLD_BLOCK, 1));
	   menu.setItem(1, new ItemStack(Material.ACACIA_FENCE, 1));
	   menu.setItem(8, new ItemStack(Material.OBSIDIAN, 1));
	 

      
   }
   //lang
   
   public void reloadLangConfig() {
       // The path is resolved once, and later reloads reuse it.
       if (langConfigFile == null) {
       langConfigFile = new File(getDataFolder(), "lang.yml");
       }
       // Reads the copy on disk; for a missing file Bukkit returns an empty configuration, so
       // every value then comes from the defaults set below.
       langConfig = YamlConfiguration.loadConfiguration(langConfigFile);
       Reader defConfigStream = null;
       try {
			// Reads the lang.yml bundled in the plugin jar as UTF-8 so it can serve as defaults.
			defConfigStream = new InputStreamReader(this.getResource("lang.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
       // Defaults are attached only when the reader was created; after an encoding failure the
       // configuration has no defaults.
       if (defConfigStream != null) {
           YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
          langConfig.setDefaults(defConfig);
       }
   }
   
   //gets the langconfig
   public FileConfiguration getLangConfig1() {
       // The first call reads from disk, and later calls return the cached object until
       // reloadLangConfig runs again.
       if (langConfig == null) {
           reloadLangConfig();
       }
       return langConfig;
   }
 
   public void saveLangConfig() {
       // Nothing has been loaded yet, so there is nothing to write.
       if (langConfig == null || langConfigFile == null) {
           return;
       }
       try {
           // Going through getLangConfig writes the cached object; with copyDefaults on, keys
           // missing from the file are written out from the bundled defaults.
           getLangConfig().save(langConfigFile);
       } catch (IOException ex) {
           this.getLogger().log(Level.SEVERE, "Could not save config to " + langConfigFile, ex);
       }
   }
   
   public void saveDefaultLangConfig() {
       if (langConfigFile == null) {
           langConfigFile = new File(getDataFolder(), "lang.yml");
       }
       // Copies the bundled lang.yml only when no file exists (replace is false), so an edited
       // file on disk is kept.
       if (!langConfigFile.exists()) {            
          this.saveResource("lang.yml", false);
       }
   }

   public void addUserFile(UUID uuid) {
	   // Each player gets dataFolder/UserData/<uuid>.yml; keying by UUID means a name change keeps
	   // the same file.
	   File userfile = new File(this.getDataFolder() + File.separator + "UserData"  + File.separator + uuid + ".yml");
	   if(!userfile.exists())	  {
		   try {
			  // Creates the UserData folder on first use, because createNewFile needs the parent
			  // to exist.
			  userfile.getParentFile().mkdirs();
			  userfile.createNewFile();	   
		   }	
		   catch(IOException e){
			   e.printStackTrace();	   
		   }
	   }  
   }

   @EventHandler
 	public void onPlayerDeath(final PlayerDeathEvent event) {
 			// Only a message is sent; the event's drops are not changed here.
 			final Player player = event.getEntity();
        	player.sendMessage(ChatColor.DARK_BLUE + "Guards will take care of your stuff and it will be transported to a trade city for you to pick up!");
        		  
        }
   //Change chat depending on players rank!
   @EventHandler
   public void onPlayerChat(AsyncPlayerChatEvent e)
       {
           final Player player = e.getPlayer();
           // The checks are not exclusive and each later match overwrites the format, so a player
           // with both king and civilian permissions chats as [CIVILIAN]; the two %s take the
           // display name and the message.
           if(player.hasPermission("medievalplugin.rank.king")) {
               e.setFormat("[KING] %s : %s");
           }
           if(player.hasPermission("medievalplugin.rank.trader")) {
               e.setFormat("[TRADER] %s : %s");
           }
           if(player.hasPermission("medievalplugin.rank.civilian")) {
               e.setFormat("[CIVILIAN] %s : %s");
           }
       } 
   
   public void saveUserFile(UUID uuid) {
	   File user = new File(this.getDataFolder() + File.separator + "UserData" + File.separator + uuid + ".yml");
	   // Loads and saves the same file with no changes in between, so its contents are rewritten
	   // in Bukkit's YAML form.
	   YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(user);
	   try {
		userconfig.save(user);
	} catch (IOException e) {
		e.printStackTrace();
	}
   }
   
 
   
    /**
     * Refers to this instance, so plugin.getConfig() below is the same as getConfig().
     */
    private Main plugin = this;
   
@EventHandler
   public void onPlayerJoin(PlayerJoinEvent e)
   {   	
	   Player p = e.getPlayer();
	  
	   // No separator is added, so a player listed as Steve reads HelloSteve.
	   p.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "Hello" + p.getPlayerListName());
	   p.sendMessage(plugin.getConfig().getStringList("Kingdoms").toString());
	   // Each join appends the name with no duplicate check, so a player who joins twice appears
	   // twice; the list is sent before and after the change.
	   List<String> kingdoms = plugin.getConfig().getStringList("Kingdoms");
	   kingdoms.add(p.getName());
	   // Set back explicitly, because the name was added to the list the getter returned.
	   plugin.getConfig().set("Kingdoms", kingdoms);
	   p.sendMessage(plugin.getConfig().getStringList("Kingdoms").toString());
	   
   }
 
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		ItemStack clicked = event.getCurrentItem();
		Inventory inventory = event.getInventory();	 
		
		// Clicks in any other inventory, including the pockets and the backpack, are left
		// untouched.
		if (!inventory.getName().equals(menu.getName()))
		{
			return;
		}
		
		// In the menu both branches cancel the click and close the inventory, so no item can be moved.
		// A gold block also puts a gold block into the menu's slot 1; an empty slot has no item.
		if (clicked != null && clicked.getType() == Material.GOLD_BLOCK) {
			inventory.setItem(1, new ItemStack(Material.GOLD_BLOCK, 1));
			player.closeInventory();
			event.setCancelled(true);
		}
		else {		
		   event.setCancelled(true);
		   player.closeInventory();
		}
	}
	   
  
   
  
   
   public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments)
   {
	
      // The pocket commands open the shared inventory for players only and do not return, so they
      // fall through to the final return false.
      if(command.getName().equalsIgnoreCase("leftpocket") && sender instanceof Player) 
      {
         Player player = (Player) sender;
            player.openInventory(leftpocket);		   
      }
      
      if(command.getName().equalsIgnoreCase("rightpocket") && sender instanceof Player) 
      {
         Player player = (Player) sender;
            player.openInventory(rightpocket);		   
      }
          
      
      if(command.getName().equalsIgnoreCase("king"))
      {
         if(sender instanceof Player) 
         {
       	  Player player = (Player) sender;
        
    	  // Non-kings are turned away here, so every branch below runs for a player who holds the
    	  // king permission.
    	  if(!player.hasPermission("medievalplugin.rank.king"))    	          	     
       	  {
            player.sendMessage(net.md_5.bungee.api.ChatColor.DARK_RED + "Gods:" + net.md_5.bungee.api.ChatColor.RED + "You don't have the knowledge to be a king yet!");
            return true; //the command was sent, the player just doesn't have permissions yet
       	  }
    	  
    	  // without arguments there is no first argument to check, so show the help
    	  if(arguments.length == 0) 
    	  {
    		  player.sendMessage(net.md_5.bungee.api.ChatColor.GREEN + "Welcome king, here are some commands:");
    		  player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king wakeup to get into the state of being a king");
    		  player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king civilians to check the state of your civilians");
    		  player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king buildings to check the state of the buildings that you requested");
    		  player.sendMessage(net.md_5.bungee.api.ChatColor.WHITE + "/king backpack to open your standard backpack!");
    		  return true;
    	  }
    	  
 			// Allow-list for the first argument: buildings, backpack, civilians, wakeup, help, an
 			// empty string or the literal text null pass, while /king foo, for example, gets this
 			// error.
 			if(!arguments[0].equals("buildings") && !arguments[0].equals("backpack") && !arguments[0].equals("civilians") && !arguments[0].equals("wakeup") && !arguments[0].equals("help") && !arguments[0].equals(null) && !arguments[0].isEmpty() && !arguments[0].equals("null"))
 			{
 				player.sendMessage(net.md_5.bungee.api.ChatColor.RED + "Please use the right arguments for /king or use /king help to see all the commands!");
 				return true;
 			}

 				// Each handled subcommand returns true at once, so the later checks see only
 				// wakeup, help, an empty string or null.
 				if(arguments[0].equals("backpack")) 
 				{
 					player.openInventory(kingbackpack);
 					return true;
 				}
 				if(arguments[0].equals("buildings")) 
 				{
 					player.sendMessage(net.md_5.bungee.api.ChatColor.RED + "coming soon");
 					return true;
 				}
 				if(arguments[0].equals("civilians"))
 				{
 					player.sendMessage(net.md_5.bungee.api.ChatColor.RED + "coming soon");
 					return true;
 				}
 				if(arguments[0].equals("wakeup"))
 				{    
 					// Passes for every caller who reaches it, since the king permission was
 					// already required above.
 					if(player.hasPermission("medievalplugin.rank.king"))
 			        {
 						player.sendMessage(net.md_5.bungee.api.ChatColor.GOLD + "Welcome king!");
 						Bukkit.broadcastMessage(net.md_5.bungee.api.ChatColor.GREEN + "A King just signed in!");
 						return true;
 					}
 				}	
 				else
 				{
 					if(arguments.length == 0) 
 					{		                	 
 						player.sendMessage(net.md_5.bungee.api.ChatColor.GREEN + "Welcome king, here are some commands:");
 						player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king wakeup to get into the state of being a king");
 						player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king civilians to check the state of your civilians");
 						player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king buildings to check the state of the buildings that you requested");
 						player.sendMessage(net.md_5.bungee.api.ChatColor.WHITE + "/king backpack to open your standard backpack!");
 						return true;
 					} 
 					// An empty first argument prints the help list and then falls through to the
 					// return false after the block.
 					if(arguments[0].equals(""))
 					{ 
 						player.sendMessage(net.md_5.bungee.api.ChatColor.GREEN + "Welcome king, here are some commands:");
 	                	player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king wakeup to get into the state of being a king");
 	                	player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king civilians to check the state of your civilians");
 	                	player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king buildings to check the state of the buildings that you requested");
 	                	player.sendMessage(net.md_5.bungee.api.ChatColor.WHITE + "/king backpack to open your standard backpack!");
 					}
 					else
 					{
 						// Trace: /king help prints the list, and since equals(null) is false for a
 						// string, it ends with return false.
 						if(arguments[0].equals("help")) 
 						{
 							player.sendMessage(net.md_5.bungee.api.ChatColor.GREEN + "Welcome king, here are some commands:");
 						    player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king wakeup to get into the state of being a king");
 							player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king civilians to check the state of your civilians");
 							player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "/king buildings to check the state of the buildings that you requested");
 							player.sendMessage(net.md_5.bungee.api.ChatColor.WHITE + "/king backpack to open your standard backpack!");
 							
 							if(arguments[0].equals(null))
 							{
 								return true;
 							}
 							return false;
 						} 
 						// Reached for the literal argument null; this test holds for it, so the
 						// error message is sent.
 						if(!arguments.equals(null))
 						{ 
 							player.sendMessage(net.md_5.bungee.api.ChatColor.RED + "Please use the right arguments for /king or use /king help to see all the commands!");
 						}
 					}
 				}        
         }
         // Also reached when a non-player sends /king.
         return false;
      }
    
      // Answers true for any sender: the command list for a player and a short greeting for the
      // console.
      if(command.getName().equalsIgnoreCase("medieval")) 
      {
          if(sender instanceof Player)
          {
              Player player = (Player) sender;    
               player.sendMessage(net.md_5.bungee.api.ChatColor.GOLD + "Welcome to the Medieval Plugin menu!"); 
               player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE +"To use kingdoms menu do /kingdom");    
               player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE +"To use king management menu do /king");    
               player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "Open your left pocket with /leftpocket");    
               player.sendMessage(net.md_5.bungee.api.ChatColor.BLUE + "Open your right pocket with /rightpocket");            
              return true;
          }      
          else
          {
              sender.sendMessage("Hello Console");
            
              return true;
          }          
      }   
      
      if(command.getName().equalsIgnoreCase("kingdom")) 
      {
		  // Only a player with no arguments gets this notice; a console sender always goes to the
		  // else branch.
		  if(sender instanceof Player && arguments.length == 0)
		  {
		      Player player = (Player)sender;
		      player.sendMessage(net.md_5.bungee.api.ChatColor.RED + "We are working on this area right now! To make it all function! We are sorry for the inconvenience");
		  return true; 
		  }
		  else 
		  {            
		      // Only a player's exact two-word form is handled, e.g. "/kingdom create Avalon" names the
		      // kingdom Avalon. Other counts fall through.
		      if(arguments.length == 2 && sender instanceof Player)
		      {
		          if(arguments[0].equals("create"))
		          {
		              Player player = (Player)sender;
		              player.sendMessage(net.md_5.bungee.api.ChatColor.GREEN + "Your kingdom has been succesfully created with the name " + arguments[1]);
		              	
		              	// The path is relative to the server's working directory, not
		              	// getDataFolder, and only an empty file is created; the kingdom name is
		              	// not stored.
		              	File medievalData = new File("plugins/Medieval_Plugin/players.yml");
		              	if(!medievalData.exists())
		              	{
						    try {
								medievalData.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
		              	}
		              
		              return true;             	  
		          }	
		          // Delete only sends a message and then falls through to the final return false.
		          if(arguments[0].equals("delete")) 
		          {
		              Player player = (Player)sender;
		              player.sendMessage(net.md_5.bungee.api.ChatColor.GREEN + "Your kingdom has been succesfully removed!");
		              
		          }	
		      }
		  
		  }        
      }
      
      // This branch and the next line both return false, so any command not handled above ends
      // with false.
      if(command.equals(null)) 
      {
         return false;
      }
      
	return false;     
   }
   
   public FileConfiguration getLangConfig()
   {
	// Delegates so that Kingdoms and saveLangConfig share the same lazy load and cached object.
	return getLangConfig1();
   }

}
