package com.quadalor.autocrafters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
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
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.Dispenser;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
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

    @TempDir
    File plugins;
    Server server;
    World world;
    PluginMain plugin;

    @BeforeEach
    void start() throws Exception {
        start(null);
    }

    // A new server start, with config.yml written first when one is given
    void start(String config) throws Exception {
        PluginMain.crafters.clear();
        PluginMain.loadedCrafters.clear();
        PluginMain.blacklist.clear();
        if (config != null) {
            new File(plugins, "AutoCrafters").mkdirs();
            Files.writeString(new File(plugins, "AutoCrafters/config.yml").toPath(), config);
        }
        server = new Server(plugins);
        Bukkit.setServer(server);
        world = server.createWorld("world");
        plugin = (PluginMain) server.loadPlugin();
    }

    ItemStack autoCrafter(int efficiency, int infinity) {
        ItemStack item = server.getRecipesFor(new ItemStack(Material.DISPENSER)).get(0).getResult();
        item.addUnsafeEnchantment(Enchantment.DIG_SPEED, efficiency);
        item.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, infinity);
        return item;
    }

    // Chest at z 0, the crafter at z 1 facing south, chest at z 2; returns the crafter
    Block crafterBetweenChests(World world, int x, ItemStack crafter) {
        world.getBlockAt(x, 64, 0).place(new ItemStack(Material.CHEST), BlockFace.NORTH);
        world.getBlockAt(x, 64, 1).place(crafter, BlockFace.SOUTH);
        world.getBlockAt(x, 64, 2).place(new ItemStack(Material.CHEST), BlockFace.NORTH);
        return world.getBlockAt(x, 64, 1);
    }

    static void fill(Block block, ItemStack... items) {
        Container container = (Container) block.getState();
        container.getSnapshotInventory().addItem(items);
        container.update(true, false);
    }

    // Puts the item to craft alone into the dispenser, then dispenses
    static void dispense(Block dispenser, ItemStack item) {
        Container state = (Container) dispenser.getState();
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

    JSONObject data() throws Exception {
        return (JSONObject) new JSONParser().parse(new FileReader(new File(plugin.getDataFolder(), "data.json")));
    }

    @Test
    void startWritesItsFilesReadsConfigAndAddsTheRecipe() {
        assertTrue(new File(plugins, "AutoCrafters/config.yml").exists());
        assertTrue(new File(plugins, "AutoCrafters/data.json").exists());
        assertEquals(5, PluginMain.maxCount);
        assertEquals(20, PluginMain.auto);
        ShapedRecipe recipe = (ShapedRecipe) server.getRecipesFor(new ItemStack(Material.DISPENSER)).get(0);
        assertEquals(Map.of(Material.CRAFTING_TABLE, 7L, Material.IRON_BLOCK, 1L, Material.REDSTONE, 1L),
                recipe.getIngredientMap().values().stream().collect(Collectors.groupingBy(ItemStack::getType, Collectors.counting())));
        assertEquals("AutoCrafter", recipe.getResult().getItemMeta().getDisplayName());
        assertEquals(List.of("Crafts items automatically."), recipe.getResult().getItemMeta().getLore());
    }

    @Test
    void placingRegistersOnlyRealAutoCrafters() {
        world.getBlockAt(-1, 64, 33).place(autoCrafter(2, 1), BlockFace.NORTH);
        AutoCrafter crafter = PluginMain.crafters.get("world,-1,2").get(0);
        assertSame(crafter, PluginMain.loadedCrafters.get("world,-1,2").get(0));
        assertEquals(2, crafter.craftCount);
        assertTrue(crafter.automatic);

        ItemStack renamed = new ItemStack(Material.DISPENSER);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName("AutoCrafter");
        renamed.setItemMeta(meta);
        world.getBlockAt(0, 64, 0).place(renamed, BlockFace.NORTH);
        world.getBlockAt(1, 64, 0).place(new ItemStack(Material.DISPENSER), BlockFace.NORTH);
        assertEquals(1, PluginMain.crafters.size());
        assertEquals(1, PluginMain.loadedCrafters.size());
    }

    // Recipes that the server itself has
    void addServerRecipes() {
        Bukkit.addRecipe(new ShapedRecipe(new NamespacedKey(plugin, "bowl"), new ItemStack(Material.BOWL, 4))
                .shape("P P", " P ").setIngredient('P', Material.OAK_PLANKS));
        Bukkit.addRecipe(new ShapelessRecipe(new NamespacedKey(plugin, "planks"), new ItemStack(Material.OAK_PLANKS, 4))
                .addIngredient(Material.OAK_LOG));
        Bukkit.addRecipe(new ShapedRecipe(new NamespacedKey(plugin, "cake"), new ItemStack(Material.CAKE))
                .shape("MMM", "SES", "WWW").setIngredient('M', Material.MILK_BUCKET)
                .setIngredient('S', Material.SUGAR).setIngredient('E', Material.EGG).setIngredient('W', Material.WHEAT));
    }

    @Test
    void dispensingCraftsFromBehindIntoFrontCraftCountPlusOneTimes() {
        addServerRecipes();
        Block bowls = crafterBetweenChests(world, 0, autoCrafter(1, 0));
        fill(bowls.getRelative(BlockFace.NORTH), new ItemStack(Material.OAK_PLANKS, 7));
        dispense(bowls, new ItemStack(Material.BOWL));
        assertEquals(1, count(bowls.getRelative(BlockFace.NORTH), Material.OAK_PLANKS));
        assertEquals(8, count(bowls.getRelative(BlockFace.SOUTH), Material.BOWL));
        assertEquals(1, count(bowls, Material.BOWL));

        Block planks = crafterBetweenChests(world, 2, autoCrafter(0, 0));
        fill(planks.getRelative(BlockFace.NORTH), new ItemStack(Material.OAK_LOG, 2));
        dispense(planks, new ItemStack(Material.OAK_PLANKS));
        assertEquals(4, count(planks.getRelative(BlockFace.SOUTH), Material.OAK_PLANKS));

        Block cake = crafterBetweenChests(world, 4, autoCrafter(0, 0));
        fill(cake.getRelative(BlockFace.NORTH), new ItemStack(Material.MILK_BUCKET), new ItemStack(Material.MILK_BUCKET),
                new ItemStack(Material.MILK_BUCKET), new ItemStack(Material.SUGAR, 2), new ItemStack(Material.EGG),
                new ItemStack(Material.WHEAT, 3));
        dispense(cake, new ItemStack(Material.CAKE));
        assertEquals(1, count(cake.getRelative(BlockFace.SOUTH), Material.CAKE));
        assertEquals(3, count(cake.getRelative(BlockFace.SOUTH), Material.BUCKET));
        assertEquals(0, count(cake.getRelative(BlockFace.NORTH), Material.MILK_BUCKET));
    }

    @Test
    void dispensingCraftsNothingWhenTheCraftCannotBeMade() {
        addServerRecipes();
        PluginMain.getBlackList().add(Material.BOWL);
        Block crafter = crafterBetweenChests(world, 0, autoCrafter(0, 0));
        Block behind = crafter.getRelative(BlockFace.NORTH);
        Block front = crafter.getRelative(BlockFace.SOUTH);
        fill(behind, new ItemStack(Material.OAK_PLANKS, 3), new ItemStack(Material.OAK_LOG));
        dispense(crafter, new ItemStack(Material.BOWL));
        dispense(crafter, new ItemStack(Material.STONE));
        assertEquals(3, count(behind, Material.OAK_PLANKS));

        fill(front, new ItemStack(Material.STONE, 64 * 27));
        dispense(crafter, new ItemStack(Material.OAK_PLANKS));
        assertEquals(1, count(behind, Material.OAK_LOG));
        assertEquals(0, count(front, Material.OAK_PLANKS));

        front.setType(Material.AIR);
        dispense(crafter, new ItemStack(Material.OAK_PLANKS));
        assertEquals(1, count(behind, Material.OAK_LOG));
        assertEquals(1, count(crafter, Material.OAK_PLANKS));
    }

    @Test
    void poweredAutoCraftersWithInfinityCraftAsTheTicksPass() {
        addServerRecipes();
        Block powered = crafterBetweenChests(world, 0, autoCrafter(0, 1));
        Block unpowered = crafterBetweenChests(world, 2, autoCrafter(0, 1));
        Block withoutInfinity = crafterBetweenChests(world, 4, autoCrafter(0, 0));
        world.getBlockAt(0, 65, 1).setType(Material.REDSTONE_BLOCK);
        world.getBlockAt(4, 65, 1).setType(Material.REDSTONE_BLOCK);
        for (Block crafter : List.of(powered, unpowered, withoutInfinity)) {
            fill(crafter.getRelative(BlockFace.NORTH), new ItemStack(Material.OAK_LOG, 5));
            fill(crafter, new ItemStack(Material.OAK_PLANKS));
        }
        server.getScheduler().tick(40);
        assertEquals(8, count(powered.getRelative(BlockFace.SOUTH), Material.OAK_PLANKS));
        assertEquals(0, count(unpowered.getRelative(BlockFace.SOUTH), Material.OAK_PLANKS));
        assertEquals(0, count(withoutInfinity.getRelative(BlockFace.SOUTH), Material.OAK_PLANKS));
    }

    // The result of an AutoCrafter and the books in a crafting grid, null when it is left alone
    ItemStack upgrade(ItemStack crafter, int... bookLevels) {
        CraftingInventory grid = new CraftingInventory();
        grid.setMatrix(new ItemStack[] {crafter});
        for (int i = 0; i < bookLevels.length; i += 2) {
            ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
            meta.addStoredEnchant(Enchantment.DIG_SPEED, bookLevels[i]);
            meta.addStoredEnchant(Enchantment.ARROW_INFINITE, bookLevels[i + 1]);
            book.setItemMeta(meta);
            grid.addItem(book);
        }
        server.getPluginManager().callEvent(new PrepareItemCraftEvent(grid));
        return grid.getResult();
    }

    @Test
    void enchantedBooksUpgradeAnAutoCrafterUpToMaxEff() throws Exception {
        ItemStack result = upgrade(autoCrafter(1, 1), 3, 0);
        assertEquals(4, result.getEnchantmentLevel(Enchantment.DIG_SPEED));
        assertEquals(1, result.getEnchantmentLevel(Enchantment.ARROW_INFINITE));
        result = upgrade(autoCrafter(4, 0), 3, 1);
        assertEquals(5, result.getEnchantmentLevel(Enchantment.DIG_SPEED));
        assertEquals(1, result.getEnchantmentLevel(Enchantment.ARROW_INFINITE));
        assertNull(upgrade(autoCrafter(0, 0), 3, 0, 3, 0));
        ItemStack two = autoCrafter(0, 0);
        two.setAmount(2);
        assertNull(upgrade(two, 3, 0));

        start("maxEff: -1\nauto: 20\n");
        assertEquals(7, upgrade(autoCrafter(4, 0), 3, 0).getEnchantmentLevel(Enchantment.DIG_SPEED));
    }

    @Test
    void aBrokenAutoCrafterDropsWithItsUpgradesAndIsForgotten() {
        Block block = world.getBlockAt(0, 64, 0);
        block.place(autoCrafter(3, 1), BlockFace.NORTH);
        ItemStack drop = block.breakBlock().get(0);
        assertEquals("AutoCrafter", drop.getItemMeta().getDisplayName());
        assertEquals(PluginMain.autocrafterLore, drop.getItemMeta().getLore());
        assertEquals(3, drop.getEnchantmentLevel(Enchantment.DIG_SPEED));
        assertEquals(1, drop.getEnchantmentLevel(Enchantment.ARROW_INFINITE));
        assertTrue(PluginMain.crafters.isEmpty());
        assertTrue(PluginMain.loadedCrafters.isEmpty());

        block.place(drop, BlockFace.NORTH);
        assertEquals(3, PluginMain.crafters.get("world,0,0").get(0).craftCount);
        assertTrue(PluginMain.crafters.get("world,0,0").get(0).automatic);
    }

    @Test
    void chunksTakeTheirCraftersInAndOutOfLoadedCrafters() throws Exception {
        addServerRecipes();
        crafterBetweenChests(world, 0, autoCrafter(0, 0));
        Chunk chunk = world.getChunkAt(0, 0);
        chunk.unload();
        assertFalse(PluginMain.loadedCrafters.containsKey("world,0,0"));
        chunk.load();
        assertEquals(1, PluginMain.loadedCrafters.get("world,0,0").size());

        // A crafter placed after the chunk was loaded again is kept once
        Block second = crafterBetweenChests(world, 2, autoCrafter(1, 0));
        world.save();
        assertEquals(2, ((JSONArray) data().get("world,0,0")).size());
        fill(second.getRelative(BlockFace.NORTH), new ItemStack(Material.OAK_LOG, 5));
        dispense(second, new ItemStack(Material.OAK_PLANKS));
        assertEquals(8, count(second.getRelative(BlockFace.SOUTH), Material.OAK_PLANKS));
    }

    @Test
    void craftersAreSavedOnceAndLoadedBackByTheNextStart() throws Exception {
        world.getBlockAt(0, 64, 0).place(autoCrafter(2, 1), BlockFace.NORTH);
        server.createWorld("nether").getBlockAt(0, 64, 0).place(autoCrafter(0, 0), BlockFace.NORTH);
        plugin.onDisable();
        JSONObject data = data();
        assertEquals(1, ((JSONArray) data.get("world,0,0")).size());
        assertEquals(1, ((JSONArray) data.get("nether,0,0")).size());
        JSONObject missingX = (JSONObject) ((JSONObject) ((JSONArray) data.get("world,0,0")).get(0)).clone();
        missingX.remove("X");
        JSONArray broken = new JSONArray();
        broken.add(missingX);
        data.put("world,5,5", broken);
        try (FileWriter writer = new FileWriter(new File(plugin.getDataFolder(), "data.json"))) {
            data.writeJSONString(writer);
        }

        start(null);
        AutoCrafter crafter = PluginMain.crafters.get("world,0,0").get(0);
        assertEquals(new Location(world, 0, 64, 0), crafter.location);
        assertEquals(2, crafter.craftCount);
        assertTrue(crafter.automatic);
        assertSame(crafter, PluginMain.loadedCrafters.get("world,0,0").get(0));
        assertFalse(PluginMain.crafters.containsKey("world,5,5"));
        AutoCrafter inNether = PluginMain.crafters.get("nether,0,0").get(0);
        assertTrue(PluginMain.loadedCrafters.get("nether,0,0").isEmpty());

        // Once its world exists, the crafter finds its location on the next dispense there
        Block block = server.createWorld("nether").getBlockAt(0, 64, 0);
        block.place(new ItemStack(Material.DISPENSER), BlockFace.NORTH);
        dispense(block, new ItemStack(Material.STONE));
        assertEquals(block.getLocation(), inNether.location);
    }
}
