package com.quadalor.autocrafters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Dispenser;
import org.bukkit.block.data.Directional;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class Events implements Listener {

   PluginMain main;

   // Passes in the PluginMain instance so functions and properties can be called from PluginMain
   public Events(PluginMain main) {
      this.main = main;
   }

   // Handles creating a new autocrafter, adds it straight to crafters as there is no reason to wait for it to save
   @EventHandler
   public void onPlace(BlockPlaceEvent event) {
      Block block = event.getBlock();
      ItemStack item = event.getItemInHand();
      if (block.getType().equals(Material.DISPENSER))
      {
         // The placed block's custom name comes from the item's display name.
         String name = ((Dispenser)block.getState()).getCustomName();
         List<String> lore = item.getItemMeta().getLore();

         // Check to see if it is an autocrafter
         if (name != null && name.equals("AutoCrafter") && lore != null && lore.size() > 0 && lore.get(0).equals("Crafts items automatically.")){
            // The item's Efficiency level is stored as craftCount, and an Infinity level of
            // exactly 1 makes the crafter automatic.
            AutoCrafter crafter = new AutoCrafter(block.getLocation(), item.getEnchantmentLevel(Enchantment.DIG_SPEED), 1 == item.getEnchantmentLevel(Enchantment.ARROW_INFINITE));
            crafter.initLocation();
            // The crafter goes into both maps because its chunk is loaded at the moment it is
            // placed.
            Utlities.addCrafterToCrafters(crafter);
            Utlities.addCrafterToLoadedCrafters(crafter);
         }
      }
   }

   // Handles breaking an autocrafter, restores its dropped item and removes it from crafters
   @EventHandler
   public void onDropItem(BlockDropItemEvent event) {
      Block block = event.getBlock();
      BlockState block_state = event.getBlockState();
      Chunk chunk = block.getChunk();
      // The key format "world,chunkX,chunkZ" (e.g. "world,3,-2") must match the keys used in
      // PluginMain's maps and in every other handler.
      String key = chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ();

      // Checks to see if it is a dispenser
      if (block_state.getType().equals(Material.DISPENSER)) {

         // Checks to see if the autocrafter's chunk is loaded, no point in continuing if it isn't
         if (main.loadedCrafters.get(key) != null) {

            ArrayList<AutoCrafter> loadedcrafterChunk = main.loadedCrafters.get(key);
            AutoCrafter target = null;
            // There is no break, so if two crafters share this location the last one in the list
            // is chosen.
            for (AutoCrafter crafter : loadedcrafterChunk) {

               // Ensures that the crafter has a valid Location property, then checks if it is the correct AutoCrafter
               if (crafter.location == null) {
                  // The location is resolved lazily because the world may not have existed when
                  // the crafter was loaded.
                  crafter.initLocation();
               }
               if (crafter.location.equals(event.getBlock().getLocation())) {
                  target = crafter;
               }
            }

            // Checks to make sure the selected crafter is actually in loadedcrafters
            if (target != null) {
               AutoCrafter finalTarget = target;
               event.getItems().forEach(item -> {
                  ItemStack IS = item.getItemStack();
                  ItemMeta im = IS.getItemMeta();

                  // Resets the custom lore and name, then adds the enchantments encoding
                  // the crafting speed and if the autocrafter is automatic
                  if (IS.getType().equals(Material.DISPENSER) & im.getDisplayName().equals("AutoCrafter")) {
                     im.setDisplayName("AutoCrafter");
                     im.setLore(PluginMain.autocrafterLore);
                     IS.setItemMeta(im);
                     // A craftCount of 0 adds no enchantment, and reading Efficiency back on
                     // placement gives 0 again.
                     if (finalTarget.craftCount > 0) {
                        IS.addUnsafeEnchantment(Enchantment.DIG_SPEED, finalTarget.craftCount);
                     }
                     if (finalTarget.automatic)
                     {
                        IS.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, 1);
                     }
                     item.setItemStack(IS);
                  }
               });

               // Removes the crafter from loadedCrafters and then from crafters
               Utlities.removeCrafterFromLoadedCrafters(target);
               Utlities.removeCrafterFromCrafters(target);
            }
         }
      }
   }

   // This function loads an entire chunks worth of autocrafters from crafters into loadedcrafters
   @EventHandler
   public void onChunkLoad(ChunkLoadEvent event) {
      Chunk chunk = event.getChunk();
      String key = chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ();
      if (main.crafters.get(key) != null) {
         main.loadedCrafters.put(key, new ArrayList<>(main.crafters.get(key)));
      }
   }

   // This function unloads an entire chunks worth of autocrafters from loadedcrafters, by removing it
   @EventHandler
   public void onChunkUnload(ChunkUnloadEvent event) {
      Chunk chunk = event.getChunk();
      String key = chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ();
      if (main.loadedCrafters.get(key) != null) {
         main.loadedCrafters.remove(key);
      }
   }

   // This function saves all the autocrafters to the save file
   @EventHandler
   public void onWorldSave(WorldSaveEvent event) {
      try {
         main.saveCrafters();
      } catch (IOException e) {
         Bukkit.getLogger().severe("ERROR saving autocrafters!");
         e.printStackTrace();
      }
   }

   // This cancels the dispense event on autocrafters and then does the crafting and outputs the results
   @EventHandler
   public void onDispense(BlockDispenseEvent event) {
      Block block = event.getBlock();
      Chunk chunk = block.getChunk();

      String key = chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ();
      if (main.crafters.get(key) != null) {
         // This searches every known crafter in the chunk, not just the loaded ones.
         for (AutoCrafter crafter: main.crafters.get(key)) {
            if (crafter.location == null) {
               crafter.initLocation();
            }
            if (crafter.location.equals(block.getLocation())) {
               if (Utlities.isCompleteCrafter(block.getLocation())) {
                  Directional dispenser = (Directional)block.getState().getBlockData();
                  Block facing = block.getRelative(dispenser.getFacing());
                  Block opposite = block.getRelative(dispenser.getFacing().getOppositeFace());
                  Container output = (Container)facing.getState();
                  Container input = (Container)opposite.getState();
                  // count starts at -1, so the loop runs craftCount + 1 times. A craftCount of 0
                  // gives one craft and 2 gives three.
                  int count = -1;
                  while (count < crafter.craftCount) {
                     count += 1;
                     // Fresh snapshots are taken each pass, so every craft sees the items left by
                     // the craft before it.
                     Inventory out = output.getSnapshotInventory();
                     Inventory in = input.getSnapshotInventory();
                     // The item the dispenser would have fired picks which recipe to craft.
                     ArrayList<ItemStack>[] results = CraftingUtilities.craftItem(event.getItem(), in, out);

                     // Null is returned for blacklisted items
                     if (results != null && CraftingUtilities.canFit(out, results[1]))
                     {
                        for (ItemStack item : results[0]){
                           in.removeItem(item);
                        }
                        for (ItemStack item : results[1]){
                           out.addItem(item);
                        }
                     }
                     // update(true, false) forces the snapshot back onto the block without
                     // applying physics.
                     output.update(true, false);
                     input.update(true, false);
                  }
               }
               // The event is cancelled for any matching crafter, even one whose layout is
               // incomplete, so an autocrafter never fires items out.
               event.setCancelled(true);
            }
         }
      }
   }

   // Handles combining autocrafters and enchanted books to add back enchants
   @EventHandler
   public void onPrepareItemCraftEvent(PrepareItemCraftEvent event) {
      // Checks to prevent unnecessary processing
      if (event.getInventory().contains(Material.DISPENSER) && event.getInventory().contains(Material.ENCHANTED_BOOK)) {
         ItemStack[] matrix = event.getInventory().getMatrix();

         boolean foundCrafter = false;
         boolean foundBook = false;
         EnchantmentStorageMeta book = null;
         ItemStack crafter = null;

         // Loops over all the crafting slots and verifies it is a crafter or a book
         for (ItemStack y : matrix) {
            if (y != null) {
               if (y.getType() == Material.DISPENSER) {
                  // Returning early leaves the crafting result as the game already set it. The
                  // same applies to a second book.
                  if (foundCrafter) {
                     return;
                  }
                  if (!y.getItemMeta().getDisplayName().equals("AutoCrafter")) {
                     return;
                  }
                  if (y.getAmount() > 1) {
                     return;
                  }
                  foundCrafter = true;
                  crafter = y;
               }

               // Checks to make sure that only one enchanted book was found
               if (y.getType() == Material.ENCHANTED_BOOK) {
                  if (foundBook) {
                     return;
                  }
                  book = (EnchantmentStorageMeta)y.getItemMeta();
                  foundBook = true;
               }
            }
         }
         int dig = 0;
         int inf = 0;
         // A crafter and a book are expected in the grid here because of the contains checks
         // above.
         ItemStack out = crafter.clone();
         out.setAmount(1);
         // Efficiency levels add up: a book at 3 plus a crafter at 2 gives 5. Infinity stays at 1
         // if the crafter already had it; otherwise the book's level is used.
         dig = book.getStoredEnchantLevel(Enchantment.DIG_SPEED);
         inf = book.getStoredEnchantLevel(Enchantment.ARROW_INFINITE);
         dig += crafter.getEnchantmentLevel(Enchantment.DIG_SPEED);
         inf = crafter.getEnchantmentLevel(Enchantment.ARROW_INFINITE) == 1 ? 1 : inf;

         // Caps the crafting count at maxCount when maxCount is not negative
         dig = (dig > PluginMain.maxCount && PluginMain.maxCount >= 0) ? PluginMain.maxCount : dig;
         if (dig > 0) {
            out.addUnsafeEnchantment(Enchantment.DIG_SPEED, dig);
         }
         if (inf > 0) {
            out.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, inf);
         }
         event.getInventory().setResult(out);
      }
   }
}
