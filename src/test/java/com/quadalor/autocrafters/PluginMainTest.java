/*
 * Drives PluginMain end to end: each test starts a Server on a temporary plugins folder, loads the
 * plugin through plugin.yml, then places, fills, dispenses, breaks, ticks, loads chunks and saves
 * as the server and its players would. It then checks chests, PluginMain's static maps and
 * data.json. The helpers share one layout from crafterBetweenChests: ingredients in the chest to
 * the north, results in the chest to the south. Keys in the maps and in data.json are world name,
 * chunk x and chunk z.
 */
package com.quadalor.autocrafters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.bukkit.Material.*;
import static org.bukkit.block.BlockFace.*;
import static org.bukkit.enchantments.Enchantment.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.block.Dispenser;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test plays the server: it loads PluginMain through plugin.yml and acts as the server and its
 * players would.
 */
class PluginMainTest {

    /**
     * JUnit makes a new empty directory for each test to serve as the plugins folder, so no
     * config.yml or data.json carries over; the plugin's data folder is its AutoCrafters
     * subfolder.
     */
    @TempDir
    File plugins;
    Server server;
    World world;
    PluginMain plugin;

    @BeforeEach
    void start() throws Exception {
        // No config.yml is written, so the plugin writes its own, with the defaults the first test
        // checks.
        start(null);
    }

    // A new server start, with config.yml written first when one is given
    void start(String config) throws Exception {
        // These maps and the blacklist are static and outlive a plugin instance; without clearing,
        // a restart inside one test would load each saved crafter again and tests would see each
        // other's crafters.
        PluginMain.crafters.clear();
        PluginMain.loadedCrafters.clear();
        PluginMain.blacklist.clear();
        if (config != null) {
            // The data folder does not exist before the first start, so it is made first; the file
            // is written before loadPlugin so onEnable reads this config.
            new File(plugins, "AutoCrafters").mkdirs();
            Files.writeString(new File(plugins, "AutoCrafters/config.yml").toPath(), config);
        }
        server = new Server(plugins);
        // Must come before createWorld, whose spawn chunk load fires ChunkLoadEvent through
        // Bukkit.getServer(), which would otherwise be null. The world exists before the plugin
        // loads, so crafters saved in it get their location on enable.
        Bukkit.setServer(server);
        world = server.createWorld("world");
        plugin = (PluginMain) server.loadPlugin();
    }

    ItemStack autoCrafter(int efficiency, int infinity) {
        // The first dispenser recipe is the plugin's AutoCrafter recipe, as no test adds another
        // recipe with a dispenser result.
        ItemStack item = server.getRecipesFor(new ItemStack(DISPENSER)).get(0).getResult();
        // Efficiency becomes craftCount and Infinity becomes automatic, as the placing test
        // checks; the unsafe call allows these on a dispenser at any level.
        item.addUnsafeEnchantment(DIG_SPEED, efficiency);
        item.addUnsafeEnchantment(ARROW_INFINITE, infinity);
        return item;
    }

    // Chest at z 0, the crafter at z 1 facing south, chest at z 2; returns the crafter
    Block crafterBetweenChests(int x, ItemStack crafter) {
        world.getBlockAt(x, 64, 0).place(new ItemStack(CHEST), NORTH);
        // Behind is the side opposite its facing, so it takes from the north chest and fills the
        // south one.
        world.getBlockAt(x, 64, 1).place(crafter, SOUTH);
        world.getBlockAt(x, 64, 2).place(new ItemStack(CHEST), NORTH);
        return world.getBlockAt(x, 64, 1);
    }

    static void fill(Block block, ItemStack... items) {
        // Changes go to the snapshot inventory and reach the block only through update; without it
        // the chest would stay empty.
        Container container = (Container) block.getState();
        container.getSnapshotInventory().addItem(items);
        container.update(true, false);
    }

    // Puts the item to craft alone into the dispenser, then dispenses
    static void dispense(Block dispenser, ItemStack item) {
        Container state = (Container) dispenser.getState();
        // setContents replaces every slot, so the given item is the dispenser's only content and
        // chooses the recipe.
        state.getSnapshotInventory().setContents(new ItemStack[] {item});
        state.update(true, false);
        ((Dispenser) dispenser.getState()).dispense();
    }

    static int count(Block block, Material material) {
        int count = 0;
        for (ItemStack item : ((Container) block.getState()).getSnapshotInventory().getContents()) {
            count += item != null && item.getType() == material ? item.getAmount() : 0;
        }
        return count;
    }

    // How many crafters data.json lists under the key
    int saved(String key) throws Exception {
        File file = new File(plugin.getDataFolder(), "data.json");
        // data.json is one JSON object mapping chunk keys to arrays with one element per crafter;
        // a key missing from the file gives null here and a NullPointerException, not 0.
        return ((JSONArray) ((JSONObject) new JSONParser().parse(Files.readString(file.toPath()))).get(key)).size();
    }

    @Test
    void startWritesItsFilesReadsConfigAndAddsTheRecipe() {
        assertTrue(new File(plugins, "AutoCrafters/config.yml").exists());
        assertTrue(new File(plugins, "AutoCrafters/data.json").exists());
        // maxCount is the Efficiency cap read from maxEff, as the restart in the upgrade test
        // shows; both values are the written defaults.
        assertEquals(5, PluginMain.maxCount);
        assertEquals(20, PluginMain.auto);
        ShapedRecipe recipe = (ShapedRecipe) server.getRecipesFor(new ItemStack(DISPENSER)).get(0);
        // Maps each of the nine shape characters to the first material of its choice and counts
        // them: seven crafting tables, one iron block, one redstone; grid positions are not
        // checked.
        assertEquals(Map.of(CRAFTING_TABLE, 7L, IRON_BLOCK, 1L, REDSTONE, 1L), String.join("", recipe.getShape()).chars()
                .mapToObj(slot -> ((RecipeChoice.MaterialChoice) recipe.getChoiceMap().get((char) slot)).getChoices().get(0))
                .collect(Collectors.groupingBy(material -> material, Collectors.counting())));
        assertEquals("AutoCrafter", recipe.getResult().getItemMeta().getDisplayName());
        assertEquals(List.of("Crafts items automatically."), recipe.getResult().getItemMeta().getLore());
    }

    @Test
    void placingRegistersOnlyRealAutoCrafters() {
        // Block x -1 and z 33 give floorDiv(-1, 16) = -1 and floorDiv(33, 16) = 2, so the key is
        // world,-1,2.
        world.getBlockAt(-1, 64, 33).place(autoCrafter(2, 1), NORTH);
        AutoCrafter crafter = PluginMain.crafters.get("world,-1,2").get(0);
        // Both maps hold the same object, so a change through one shows through the other.
        assertSame(crafter, PluginMain.loadedCrafters.get("world,-1,2").get(0));
        assertEquals(2, crafter.craftCount);
        assertTrue(crafter.automatic);

        // A dispenser carrying only the AutoCrafter name, and a plain one, must not be registered:
        // both maps keep their single entry.
        ItemStack renamed = new ItemStack(DISPENSER);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName("AutoCrafter");
        renamed.setItemMeta(meta);
        world.getBlockAt(0, 64, 0).place(renamed, NORTH);
        world.getBlockAt(1, 64, 0).place(new ItemStack(DISPENSER), NORTH);
        assertEquals(1, PluginMain.crafters.size());
        assertEquals(1, PluginMain.loadedCrafters.size());
    }

    // Recipes that the server itself has
    void addServerRecipes() {
        // Recipes the crafting tests use: 3 planks make 4 bowls, 1 log makes 4 planks, and a cake
        // takes 3 milk buckets, 2 sugar, 1 egg and 3 wheat.
        Bukkit.addRecipe(new ShapedRecipe(new NamespacedKey(plugin, "bowl"), new ItemStack(BOWL, 4))
                .shape("P P", " P ").setIngredient('P', OAK_PLANKS));
        Bukkit.addRecipe(new ShapelessRecipe(new NamespacedKey(plugin, "planks"), new ItemStack(OAK_PLANKS, 4)).addIngredient(OAK_LOG));
        Bukkit.addRecipe(new ShapedRecipe(new NamespacedKey(plugin, "cake"), new ItemStack(CAKE))
                .shape("MMM", "SES", "WWW").setIngredient('M', MILK_BUCKET)
                .setIngredient('S', SUGAR).setIngredient('E', EGG).setIngredient('W', WHEAT));
    }

    @Test
    void dispensingCraftsFromBehindIntoFrontCraftCountPlusOneTimes() {
        addServerRecipes();
        // Efficiency 1 gives craftCount 1, so one dispense crafts twice: 7 planks less 2 × 3 leave
        // 1, 2 × 4 = 8 bowls reach the front chest, and the bowl that chose the recipe stays in
        // the dispenser.
        Block bowls = crafterBetweenChests(0, autoCrafter(1, 0));
        fill(bowls.getRelative(NORTH), new ItemStack(OAK_PLANKS, 7));
        dispense(bowls, new ItemStack(BOWL));
        assertEquals(1, count(bowls.getRelative(NORTH), OAK_PLANKS));
        assertEquals(8, count(bowls.getRelative(SOUTH), BOWL));
        assertEquals(1, count(bowls, BOWL));

        Block planks = crafterBetweenChests(2, autoCrafter(0, 0));
        // No Efficiency, so one craft takes 1 of the 2 logs and gives 4 planks.
        fill(planks.getRelative(NORTH), new ItemStack(OAK_LOG, 2));
        dispense(planks, new ItemStack(OAK_PLANKS));
        assertEquals(4, count(planks.getRelative(SOUTH), OAK_PLANKS));

        Block cake = crafterBetweenChests(4, autoCrafter(0, 0));
        // Three separate milk buckets, since MILK_BUCKET stacks to 1; the craft leaves 3 empty
        // buckets, which go to the front chest with the cake, and no milk stays behind.
        fill(cake.getRelative(NORTH), new ItemStack(MILK_BUCKET), new ItemStack(MILK_BUCKET), new ItemStack(MILK_BUCKET),
                new ItemStack(SUGAR, 2), new ItemStack(EGG), new ItemStack(WHEAT, 3));
        dispense(cake, new ItemStack(CAKE));
        assertEquals(1, count(cake.getRelative(SOUTH), CAKE));
        assertEquals(3, count(cake.getRelative(SOUTH), BUCKET));
        assertEquals(0, count(cake.getRelative(NORTH), MILK_BUCKET));
    }

    @Test
    void dispensingCraftsNothingWhenTheCraftCannotBeMade() {
        addServerRecipes();
        // A blacklisted result is not crafted and STONE has no recipe, so neither dispense takes
        // any planks.
        PluginMain.getBlackList().add(BOWL);
        Block crafter = crafterBetweenChests(0, autoCrafter(0, 0));
        Block behind = crafter.getRelative(NORTH);
        Block front = crafter.getRelative(SOUTH);
        fill(behind, new ItemStack(OAK_PLANKS, 3), new ItemStack(OAK_LOG));
        dispense(crafter, new ItemStack(BOWL));
        dispense(crafter, new ItemStack(STONE));
        assertEquals(3, count(behind, OAK_PLANKS));

        // 64 × 27 stone fills all 27 slots of the front chest, so there is no room for planks: the
        // log stays behind and nothing is crafted.
        fill(front, new ItemStack(STONE, 64 * 27));
        dispense(crafter, new ItemStack(OAK_PLANKS));
        assertEquals(1, count(behind, OAK_LOG));
        assertEquals(0, count(front, OAK_PLANKS));

        // With no container in front at all, nothing is crafted and the plank that chose the
        // recipe is still in the dispenser.
        front.setType(AIR);
        dispense(crafter, new ItemStack(OAK_PLANKS));
        assertEquals(1, count(behind, OAK_LOG));
        assertEquals(1, count(crafter, OAK_PLANKS));
    }

    @Test
    void poweredAutoCraftersWithInfinityCraftAsTheTicksPass() {
        addServerRecipes();
        // One without chests, first in its chunk's list, holds up no other crafter there
        world.getBlockAt(6, 64, 1).place(autoCrafter(0, 1), SOUTH);
        Block powered = crafterBetweenChests(0, autoCrafter(0, 1));
        Block unpowered = crafterBetweenChests(2, autoCrafter(0, 1));
        Block withoutInfinity = crafterBetweenChests(4, autoCrafter(0, 0));
        // A redstone block above powers the crafters at x 0 and x 4; the one at x 2 has no power,
        // and the one at x 4 lacks Infinity.
        world.getBlockAt(0, 65, 1).setType(REDSTONE_BLOCK);
        world.getBlockAt(4, 65, 1).setType(REDSTONE_BLOCK);
        for (Block crafter : List.of(powered, unpowered, withoutInfinity)) {
            fill(crafter.getRelative(NORTH), new ItemStack(OAK_LOG, 5));
            fill(crafter, new ItemStack(OAK_PLANKS));
        }
        // With auto at 20, 40 ticks give the powered Infinity crafter two crafts: 2 × 4 = 8 planks
        // from 2 of its 5 logs.
        server.getScheduler().tick(40);
        assertEquals(8, count(powered.getRelative(SOUTH), OAK_PLANKS));
        assertEquals(0, count(unpowered.getRelative(SOUTH), OAK_PLANKS));
        assertEquals(0, count(withoutInfinity.getRelative(SOUTH), OAK_PLANKS));
    }

    // The result of an AutoCrafter and the books in a crafting grid, null when it is left alone
    ItemStack upgrade(ItemStack crafter, int... bookLevels) {
        // The crafter takes the first matrix slot; each pair in bookLevels becomes one book
        // storing Efficiency and Infinity at those levels, so an odd count would index past the
        // array.
        CraftingInventory grid = new CraftingInventory();
        grid.setMatrix(new ItemStack[] {crafter});
        for (int i = 0; i < bookLevels.length; i += 2) {
            ItemStack book = new ItemStack(ENCHANTED_BOOK);
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
            meta.addStoredEnchant(DIG_SPEED, bookLevels[i]);
            meta.addStoredEnchant(ARROW_INFINITE, bookLevels[i + 1]);
            book.setItemMeta(meta);
            grid.addItem(book);
        }
        // Firing the event runs the plugin's handler, which writes any upgrade into the grid's
        // result.
        server.getPluginManager().callEvent(new PrepareItemCraftEvent(grid));
        return grid.getResult();
    }

    @Test
    void enchantedBooksUpgradeAnAutoCrafterUpToMaxEff() throws Exception {
        // 1 + 3 gives Efficiency 4; the book's Infinity 0 leaves Infinity at 1.
        ItemStack result = upgrade(autoCrafter(1, 1), 3, 0);
        assertEquals(4, result.getEnchantmentLevel(DIG_SPEED));
        assertEquals(1, result.getEnchantmentLevel(ARROW_INFINITE));
        // 4 + 3 = 7 is cut to the default cap of 5, and the book adds Infinity.
        result = upgrade(autoCrafter(4, 0), 3, 1);
        assertEquals(5, result.getEnchantmentLevel(DIG_SPEED));
        assertEquals(1, result.getEnchantmentLevel(ARROW_INFINITE));
        // Two books, or a stack of two crafters, give no result.
        assertNull(upgrade(autoCrafter(0, 0), 3, 0, 3, 0));
        ItemStack two = autoCrafter(0, 0);
        two.setAmount(2);
        assertNull(upgrade(two, 3, 0));

        // A restart with maxEff -1 lifts the cap, so 4 + 3 stays 7.
        start("maxEff: -1\nauto: 20\n");
        assertEquals(7, upgrade(autoCrafter(4, 0), 3, 0).getEnchantmentLevel(DIG_SPEED));
    }

    @Test
    void aBrokenAutoCrafterDropsWithItsUpgradesAndIsForgotten() {
        Block block = world.getBlockAt(0, 64, 0);
        block.place(autoCrafter(3, 1), NORTH);
        // The drop is the first item left after the break event, by which point the plugin's
        // handler has added the lore and the enchantments to the named item.
        ItemStack drop = block.breakBlock().get(0);
        assertEquals("AutoCrafter", drop.getItemMeta().getDisplayName());
        assertEquals(PluginMain.autocrafterLore, drop.getItemMeta().getLore());
        assertEquals(3, drop.getEnchantmentLevel(DIG_SPEED));
        assertEquals(1, drop.getEnchantmentLevel(ARROW_INFINITE));
        assertTrue(PluginMain.crafters.isEmpty());
        assertTrue(PluginMain.loadedCrafters.isEmpty());

        // Placing the drop again gives the same craftCount and automatic, so nothing is lost over
        // a break.
        block.place(drop, NORTH);
        assertEquals(3, PluginMain.crafters.get("world,0,0").get(0).craftCount);
        assertTrue(PluginMain.crafters.get("world,0,0").get(0).automatic);
    }

    @Test
    void chunksTakeTheirCraftersInAndOutOfLoadedCrafters() throws Exception {
        addServerRecipes();
        crafterBetweenChests(0, autoCrafter(0, 0));
        Chunk chunk = world.getChunkAt(0, 0);
        // Unloading fires ChunkUnloadEvent and the chunk's key leaves loadedCrafters; loading
        // fires ChunkLoadEvent and brings its one crafter back.
        chunk.unload();
        assertFalse(PluginMain.loadedCrafters.containsKey("world,0,0"));
        chunk.load();
        assertEquals(1, PluginMain.loadedCrafters.get("world,0,0").size());

        // A crafter placed after the chunk was loaded again is kept once
        Block second = crafterBetweenChests(2, autoCrafter(1, 0));
        // Saving fires WorldSaveEvent, on which the plugin writes data.json; two entries, not
        // three, for the two crafters.
        world.save();
        assertEquals(2, saved("world,0,0"));
        fill(second.getRelative(NORTH), new ItemStack(OAK_LOG, 5));
        // Efficiency 1 means two crafts: 2 × 4 = 8 planks from 2 of the 5 logs.
        dispense(second, new ItemStack(OAK_PLANKS));
        assertEquals(8, count(second.getRelative(SOUTH), OAK_PLANKS));
    }

    @Test
    void craftersAreSavedOnceAndLoadedBackByTheNextStart() throws Exception {
        // Three crafters in three chunks: world 0,0, nether 0,0, and world 6,0, since
        // floorDiv(100, 16) = 6.
        world.getBlockAt(0, 64, 0).place(autoCrafter(2, 1), NORTH);
        server.createWorld("nether").getBlockAt(0, 64, 0).place(autoCrafter(0, 0), NORTH);
        world.getBlockAt(100, 64, 0).place(autoCrafter(0, 0), NORTH);
        plugin.onDisable();
        assertEquals(1, saved("world,0,0"));
        assertEquals(1, saved("nether,0,0"));
        Path file = new File(plugin.getDataFolder(), "data.json").toPath();
        // Inserts an entry under world,5,5 that has no X field; after the restart crafters must
        // not contain it.
        Files.writeString(file, Files.readString(file).replaceFirst("\\{",
                "{\"world,5,5\":[{\"world\":\"world\",\"Y\":64,\"Z\":0,\"itemCount\":0,\"auto\":false}],"));

        // The new start creates only the world named world, so the nether crafter keeps a null
        // location.
        start(null);
        AutoCrafter crafter = PluginMain.crafters.get("world,0,0").get(0);
        assertEquals(new Location(world, 0, 64, 0), crafter.location);
        assertEquals(2, crafter.craftCount);
        assertTrue(crafter.automatic);
        assertSame(crafter, PluginMain.loadedCrafters.get("world,0,0").get(0));
        assertFalse(PluginMain.crafters.containsKey("world,5,5"));
        // A chunk that is not loaded stays unloaded, and its crafter comes in when it loads
        assertTrue(PluginMain.loadedCrafters.get("world,6,0").isEmpty());
        // getChunkAt loads the chunk, and its ChunkLoadEvent moves the crafter from x 100 into
        // loadedCrafters.
        world.getChunkAt(6, 0);
        assertEquals(1, PluginMain.loadedCrafters.get("world,6,0").size());
        AutoCrafter inNether = PluginMain.crafters.get("nether,0,0").get(0);
        // Known in crafters, but with no loaded entry, as its world did not exist at start.
        assertTrue(PluginMain.loadedCrafters.get("nether,0,0").isEmpty());

        // Once its world exists, the crafter finds its location on the next dispense there
        Block block = server.createWorld("nether").getBlockAt(0, 64, 0);
        block.place(new ItemStack(DISPENSER), NORTH);
        dispense(block, new ItemStack(STONE));
        assertEquals(block.getLocation(), inNether.location);

        // A data.json that cannot be read is not overwritten
        Files.writeString(file, "{\"world,0,0\":[");
        start(null);
        plugin.onDisable();
        assertEquals("{\"world,0,0\":[", Files.readString(file));
    }
}
