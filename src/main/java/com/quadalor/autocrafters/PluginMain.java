/*
 * Sets up the plugin: it registers the AutoCrafter dispenser recipe, reads data.json into the
 * static crafters map, keyed by chunk string, and copies the crafters of loaded chunks into
 * loadedCrafters, then reads the config, registers the Events listener and may start a repeating
 * task. Both maps are static and shared with Events and Utlities, which add and remove crafters
 * while the server runs. saveCrafters writes the crafters map back to data.json on disable and,
 * through Events, on world save, unless the earlier load failed. Calls in onEnable must stay in
 * order: the task period is read from the config before StartAuto uses it.
 */
package com.quadalor.autocrafters;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Dispenser;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class PluginMain extends JavaPlugin {

    // Materials that autocrafters will not craft
    public static List<Material> blacklist = new ArrayList<>();

    // Stores crafters to avoid the need to map their location out every load/unload
    public static HashMap<String, ArrayList<AutoCrafter>> crafters = new HashMap<>();

    // List of autocrafters from the current loaded chunks
    public  static HashMap<String, ArrayList<AutoCrafter>> loadedCrafters = new HashMap<>();

    // Lore so false autocrafters can't be made
    public static List<String> autocrafterLore = new ArrayList<String>() {{add("Crafts items automatically.");}};

    /**
     * Cap on the DIG_SPEED level when a book is combined with a crafter; a negative value means no
     * cap. Read from the "maxEff" config key.
     */
    public static int maxCount = 0;
    /**
     * Period in ticks of the automatic crafting task, from the "auto" config key; zero or below
     * schedules no task.
     */
    public static int auto = 0;
    // Set when data.json could not be read, so that saving does not overwrite the crafters it holds
    boolean loadFailed = false;
    Logger logger = getLogger();

    // This is called when the server starts the plugin, this is where setup happens.
    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists, so the getInt calls below find their
        // keys.
        saveDefaultConfig();
        this.addRecipe();
        try {
            logger.info("Loading Autocrafters");
            loadCrafters();
        } catch (IOException e) {
            logger.severe("An IO Error occured while loading autocrafters data file.");
            // Blocks every later saveCrafters call, so a file that could not be read is not
            // replaced by the still empty crafters map.
            loadFailed = true;
            e.printStackTrace();
        } catch (ParseException e) {
            logger.severe("A Parse Error occured while loading autocrafters data file.");
            loadFailed = true;
            e.printStackTrace();
        }
        PluginMain.maxCount = this.getConfig().getInt("maxEff");
        PluginMain.auto = this.getConfig().getInt("auto");
        System.out.println(auto);
        this.getServer().getPluginManager().registerEvents(new Events(this), this);
        // Must come after auto is read; otherwise auto is still 0 and no task is scheduled.
        this.StartAuto();
    }

    // Called when the plugin shuts down, autocrafters are saved
    @Override
    public void onDisable() {
        try {
            logger.info("Saving AutoCrafters.");
            saveCrafters();
        } catch (IOException e) {
            logger.severe("ERROR saving autocrafters!");
            e.printStackTrace();
        }
    }

    // Saves the crafters map to the JSON save file
    public void saveCrafters() throws IOException {
        // The exception is caught and logged by onDisable and onWorldSave, so the server keeps
        // running.
        if (loadFailed) {
            throw new IOException("data.json could not be loaded, so it is not overwritten.");
        }
        File saveFile = new File(getDataFolder(), "data.json");
        JSONObject save = new JSONObject();
        for (String key : crafters.keySet())
        {
            JSONArray chunk = new JSONArray();
            for (AutoCrafter crafter : crafters.get(key))
            {
                chunk.add(Utlities.packAutoCrafter(crafter));
            }
            // Chunk keys whose list is empty, for example after the last crafter there was broken,
            // are left out of the file.
            if (chunk.size() > 0)
            {
                save.put(key, chunk);
            }
        }
        Writer writer = new FileWriter(saveFile);
        save.writeJSONString(writer);
        writer.flush();
        writer.close();
    }

    // Loads the save file data, creating the file first if it doesn't exist
    public void loadCrafters() throws IOException, ParseException {
        File saveFile = new File(getDataFolder(), "data.json");
        // On first run crafters is still empty, so this writes an empty JSON object that the
        // parser below can read.
        if (!saveFile.exists()) {
            saveCrafters();
        }
        JSONParser jsonParser = new JSONParser();
        JSONObject save;
        try (FileReader reader = new FileReader(saveFile)) {
            save = (JSONObject) jsonParser.parse(reader);
        }
        Set<String> set = save.keySet();
        logger.info("If any crafters can't be loaded fully to due to the world they are in not existing yet they will be listed below.");
        logger.info("Don't worry if some appear, when a craft is attempted the crafter will be loaded fully.");
        for (String key : set){
            ArrayList<AutoCrafter> autocrafters = new ArrayList<>();
            ArrayList<AutoCrafter> loadedcrafters = new ArrayList<>();
            JSONArray chunk = (JSONArray) save.get(key);
            Iterator<Object> autocrafterObjects = chunk.iterator();
            while (autocrafterObjects.hasNext()) {
                AutoCrafter crafter = Utlities.unpackAutoCrafter((JSONObject) autocrafterObjects.next());
                if (crafter != null) {
                    autocrafters.add(crafter);
                    // initLocation returns false when the crafter's world is not available yet.
                    // The crafter stays in crafters, so it is still saved, and Events calls
                    // initLocation again when location is null.
                    if (crafter.initLocation()) {
                        // Shifting right by 4 turns block coordinates into chunk coordinates,
                        // flooring for negatives: x = 33 gives chunk 2, x = -17 gives chunk -2.
                        if (crafter.location.getWorld().isChunkLoaded(crafter.x >> 4, crafter.z >> 4)){
                            loadedcrafters.add(crafter);
                        }
                    } else {
                        logger.warning("Crafter in World: "+crafter.worldName+" at X,Y,Z: " + crafter.x + "," + crafter.y+ "," + crafter.z);
                    }
                }
            }
            // Keys where no crafter could be unpacked are not stored, so they disappear from the
            // file at the next save.
            if (autocrafters.size() > 0) {
                crafters.put(key, autocrafters);
                // The key is added even when loadedcrafters is empty, for example when no crafter
                // in that chunk is in a loaded chunk.
                loadedCrafters.put(key, loadedcrafters);
            }
        }
    }

    // This adds the autocrafter recipe to the game
    public void addRecipe() {
        ItemStack crafter = new ItemStack(Material.DISPENSER);
        ItemMeta im = crafter.getItemMeta();
        im.setDisplayName("AutoCrafter");
        im.setLore(PluginMain.autocrafterLore);
        crafter.setItemMeta(im);
        ShapedRecipe crafterR = new ShapedRecipe(new NamespacedKey(this,"crafter"), crafter);
        // Seven crafting tables around an iron block in the centre, with redstone in the bottom
        // middle slot.
        crafterR.shape("CCC", "CIC", "CRC");
        crafterR.setIngredient('C', Material.CRAFTING_TABLE);
        crafterR.setIngredient('I', Material.IRON_BLOCK);
        crafterR.setIngredient('R', Material.REDSTONE);
        Bukkit.addRecipe(crafterR);
        logger.info("Autocrafter recipe added!");
    }

    public static List<Material> getBlackList(){
        return PluginMain.blacklist;
    }

    // Starts the repeating auto crafting task
    private void StartAuto() {
        // The task runs on the main server thread, first at once and then every auto ticks.
        if (PluginMain.auto > 0) {
            getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
                for (String key : loadedCrafters.keySet()){
                    for (AutoCrafter crafter: loadedCrafters.get(key)) {
                        // Checks the crafters hashmap to ensure the crafter hasn't been removed
                        if (crafters.get(key).contains(crafter)) {
                            if (crafter.location == null) {
                                crafter.initLocation();
                            }
                            if (crafter.location.getWorld().isChunkLoaded(crafter.x >> 4, crafter.z >> 4) && Utlities.isCompleteCrafter(crafter.location)) {
                                if (crafter.automatic) {
                                    try {
                                        // Automatic crafters only act while their block receives
                                        // redstone power, at most once per task period each.
                                        if (crafter.location.getBlock().isBlockPowered()) {
                                            ((Dispenser) crafter.location.getBlock().getState()).dispense();
                                        }
                                    } catch (Exception e) {
                                        // The key is logged as the world name and chunk
                                        // coordinates, and the loop goes on with the next crafter.
                                        logger.severe("Error crafting with automatic autocraft at "+key+" World Name, X, Y, Z");
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A crafter whose chunk is unloaded or whose layout is incomplete
                                // is skipped for this run.
                                continue;
                            }
                        }
                    }
                }
            }, 0L, PluginMain.auto);
        }
    }
}
