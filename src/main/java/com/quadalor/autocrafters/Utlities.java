/*
 * Static helpers that turn crafter records into JSON objects and back, check whether a dispenser
 * forms a complete crafter, classify block and item types, and keep the two shared per-chunk
 * crafter maps in PluginMain up to date. Both maps are keyed by a "world,chunkX,chunkZ" string
 * built from the crafter's location, so adding and removing must build the key the same way.
 * Adding creates a list when a chunk key is new, and removing deletes the key once its list
 * becomes empty.
 */
package com.quadalor.autocrafters;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Dispenser;
import org.bukkit.inventory.ItemStack;
import org.json.simple.JSONObject;

public class Utlities {
    /**
     * The keys written here must match the keys read back in unpackAutoCrafter.
     */
    public static JSONObject packAutoCrafter(AutoCrafter crafter){
        JSONObject autocrafter = new JSONObject();
        autocrafter.put("world", crafter.worldName );
        autocrafter.put("X", crafter.x);
        autocrafter.put("Y", crafter.y);
        autocrafter.put("Z", crafter.z);
        autocrafter.put("itemCount", crafter.craftCount);
        autocrafter.put("auto", crafter.automatic);
        return  autocrafter;
    }

    public static AutoCrafter unpackAutoCrafter(JSONObject parse) {
        try{
            // json-simple parses whole numbers as Long, so each value is unboxed as long and then
            // narrowed to int; a missing key gives null and throws, which the catch below handles.
            int x = (int)(long)parse.get("X");
            int y = (int)(long)parse.get("Y");
            int z = (int)(long)parse.get("Z");
            int itemCount = (int)(long)parse.get("itemCount");
            boolean auto = (boolean)parse.get("auto");
            return new AutoCrafter((String)parse.get("world"), x ,y ,z ,itemCount ,auto);
        }catch (Exception e){
            Bukkit.getLogger().severe("ERROR unpacking Autocrafter");
            e.printStackTrace();
        }
        // Returns null for any bad record, such as a missing key or a wrong type, so callers must
        // check for null.
        return null;
    }
    /**
     * A dispenser counts as complete only when both the block it faces and the block directly
     * behind it pass isInventory; for example, a north-facing dispenser with a chest to the north
     * and a barrel to the south returns true.
     */
    public static boolean isCompleteCrafter(Location loc){
        Block block = loc.getBlock();
        if(block.getType() != Material.DISPENSER )return false;
        // The type check above ensures this block data is dispenser data.
        Dispenser dispenser  = (Dispenser) block.getState().getBlockData();
        Block facing = block.getRelative(dispenser.getFacing());
        Block opposite = block.getRelative(dispenser.getFacing().getOppositeFace());
        return isInventory(facing) && isInventory(opposite);
    }
    /**
     * Only chests, trapped chests, barrels and shulker boxes of any colour are accepted.
     */
    public static boolean isInventory(Block block){
        switch (block.getType()) {
            case CHEST:
            case BARREL:
            case TRAPPED_CHEST:
            case SHULKER_BOX:
            case BLACK_SHULKER_BOX:
            case BLUE_SHULKER_BOX:
            case BROWN_SHULKER_BOX:
            case CYAN_SHULKER_BOX:
            case GRAY_SHULKER_BOX:
            case GREEN_SHULKER_BOX:
            case LIGHT_BLUE_SHULKER_BOX:
            case LIGHT_GRAY_SHULKER_BOX:
            case LIME_SHULKER_BOX:
            case MAGENTA_SHULKER_BOX:
            case ORANGE_SHULKER_BOX:
            case PINK_SHULKER_BOX:
            case PURPLE_SHULKER_BOX:
            case RED_SHULKER_BOX:
            case WHITE_SHULKER_BOX:
            case YELLOW_SHULKER_BOX: return true;
            default : return false;
        }
    }
    public static boolean isLeatherArmor(ItemStack item){
        switch (item.getType()) {
            case LEATHER_BOOTS:
            case LEATHER_HELMET:
            case LEATHER_CHESTPLATE:
            case LEATHER_LEGGINGS: return true;
            default : return false;
        }
    }

    public static void addCrafterToCrafters(AutoCrafter crafter){
        // For chunk (3, -2) in world "world", the key is "world,3,-2".
        String chunkCord = crafter.location.getWorld().getName() + ","+crafter.location.getChunk().getX() +","+crafter.location.getChunk().getZ();
        ArrayList<AutoCrafter> crafts ;
        if (PluginMain.crafters.containsKey(chunkCord)){
            crafts = PluginMain.crafters.get(chunkCord);
        }else{
            crafts = new ArrayList<>();
        }
        crafts.add(crafter);
        // The put is needed when the list was created above; for an existing list it stores the
        // same object again.
        PluginMain.crafters.put(chunkCord , crafts);
    }

    /**
     * Same as addCrafterToCrafters, but for the loadedCrafters map.
     */
    public static void addCrafterToLoadedCrafters(AutoCrafter crafter){
        String chunkCord = crafter.location.getWorld().getName() + ","+crafter.location.getChunk().getX() +","+crafter.location.getChunk().getZ();
        ArrayList<AutoCrafter> crafts ;
        if (PluginMain.loadedCrafters.containsKey(chunkCord)){
            crafts = PluginMain.loadedCrafters.get(chunkCord);
        }else{
            crafts = new ArrayList<>();
        }
        crafts.add(crafter);
        PluginMain.loadedCrafters.put(chunkCord , crafts);
    }

    public static void removeCrafterFromCrafters(AutoCrafter crafter){
        String chunkCord = crafter.location.getWorld().getName() + ","+crafter.location.getChunk().getX() +","+crafter.location.getChunk().getZ();
        // The crafter must already be registered under this chunk key, because a missing key gives
        // a null list; the removal relies on AutoCrafter's equals.
        ArrayList<AutoCrafter> crafts = PluginMain.crafters.get(chunkCord);
        crafts.remove(crafter);
        // Removing empty lists keeps the map free of chunks that have no crafters.
        if (crafts.size() > 0){
            PluginMain.crafters.put(chunkCord , crafts);
        }else{
            PluginMain.crafters.remove(chunkCord);
        }
    }

    /**
     * Same as removeCrafterFromCrafters, with the same precondition, but for loadedCrafters.
     */
    public static void removeCrafterFromLoadedCrafters(AutoCrafter crafter){
        String chunkCord = crafter.location.getWorld().getName() + ","+crafter.location.getChunk().getX() +","+crafter.location.getChunk().getZ();
        ArrayList<AutoCrafter> crafts = PluginMain.loadedCrafters.get(chunkCord);
        crafts.remove(crafter);
        if (crafts.size() > 0){
            PluginMain.loadedCrafters.put(chunkCord , crafts);
        }else {
            PluginMain.loadedCrafters.remove(chunkCord);
        }
    }
}
