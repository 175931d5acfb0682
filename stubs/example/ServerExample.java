// An example that plays the server's part: it starts the stand-in server, loads the plug-in
// through plugin.yml, and lets an AutoCrafter craft its own recipe once.
package example;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.Dispenser;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerExample {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("target/example/plugins"));
        Bukkit.setServer(server);
        World world = server.createWorld("world");
        JavaPlugin plugin = server.loadPlugin();

        // A player crafts an AutoCrafter from the plug-in's recipe and places it between two chests.
        ItemStack autoCrafter = server.getRecipesFor(new ItemStack(Material.DISPENSER)).get(0).getResult();
        world.getBlockAt(0, 64, 0).place(new ItemStack(Material.CHEST), BlockFace.NORTH);
        world.getBlockAt(0, 64, 1).place(autoCrafter, BlockFace.SOUTH);
        world.getBlockAt(0, 64, 2).place(new ItemStack(Material.CHEST), BlockFace.NORTH);

        // The chest behind holds what the recipe needs; a plain dispenser picks the recipe.
        Container behind = (Container) world.getBlockAt(0, 64, 0).getState();
        behind.getSnapshotInventory().addItem(new ItemStack(Material.CRAFTING_TABLE, 7),
                new ItemStack(Material.IRON_BLOCK), new ItemStack(Material.REDSTONE));
        behind.update(true, false);
        Dispenser crafter = (Dispenser) world.getBlockAt(0, 64, 1).getState();
        crafter.getSnapshotInventory().addItem(new ItemStack(Material.DISPENSER));
        crafter.update(true, false);
        crafter.dispense();

        for (ItemStack item : ((Container) world.getBlockAt(0, 64, 2).getState()).getSnapshotInventory().getContents()) {
            if (item != null) {
                System.out.println("Chest in front: " + item.getAmount() + " " + item.getType() + " named \""
                        + item.getItemMeta().getDisplayName() + "\" with lore " + item.getItemMeta().getLore());
            }
        }
        world.save();
        plugin.onDisable();
        System.out.println("Data folder: " + Arrays.toString(plugin.getDataFolder().list()));
    }
}
