// Stand-in of the server API: the server, with its worlds, recipes, plug-in manager and scheduler.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File pluginsFolder;
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public boolean addRecipe(Recipe recipe) {
        return recipes.add(recipe);
    }

    public List<Recipe> getRecipesFor(ItemStack item) {
        List<Recipe> found = new ArrayList<>();
        for (Recipe recipe : recipes) {
            if (recipe.getResult().getType() == item.getType()) {
                found.add(recipe);
            }
        }
        return found;
    }

    public Inventory createInventory(Object holder, int size) {
        return new Inventory(size);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    // Host action: a new world of that name, with its spawn chunk loaded.
    public World createWorld(String name) {
        World world = new World(name);
        worlds.put(name, world);
        world.getChunkAt(0, 0);
        return world;
    }

    // Host action: loads the plug-in that plugin.yml names, with its data folder in the plugins
    // folder, and enables it.
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        Map<String, String> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, description.get("name")));
        plugin.onEnable();
        return plugin;
    }
}
