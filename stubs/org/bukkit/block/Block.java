// Stand-in of the server API: one block of a world, with its slots when it is a container.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Block {

    private final Location location;
    Material type = Material.AIR;
    BlockFace facing = BlockFace.NORTH;
    String customName;
    Inventory inventory;

    public Block(Location location) {
        this.location = location;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        customName = null;
        // Chests here never join into double chests, so each has 27 slots, while adjacent real
        // chests can share 54.
        int slots = type == Material.DISPENSER ? 9 : 0;
        if (type == Material.CHEST || type == Material.TRAPPED_CHEST || type == Material.BARREL
                || type.name().endsWith("SHULKER_BOX")) {
            slots = 27;
        }
        inventory = slots > 0 ? new Inventory(slots) : null;
    }

    public Location getLocation() {
        return location;
    }

    public Chunk getChunk() {
        return location.getChunk();
    }

    public Block getRelative(BlockFace face) {
        return location.getWorld().getBlockAt(location.getBlockX() + face.modX,
                location.getBlockY() + face.modY, location.getBlockZ() + face.modZ);
    }

    /**
     * Only a redstone block on one of the six faces counts as power here, while a real server also
     * counts levers, wires and other sources.
     */
    public boolean isBlockPowered() {
        for (BlockFace face : BlockFace.values()) {
            if (getRelative(face).getType() == Material.REDSTONE_BLOCK) {
                return true;
            }
        }
        return false;
    }

    public BlockState getState() {
        if (type == Material.DISPENSER) {
            return new Dispenser(this);
        }
        return inventory != null ? new Container(this) : new BlockState(this);
    }

    // Host action: a player places the item as this block, facing that way.
    public void place(ItemStack item, BlockFace facing) {
        setType(item.getType());
        this.facing = facing;
        String name = item.getItemMeta().getDisplayName();
        customName = name.isEmpty() ? null : name;
        Bukkit.getServer().getPluginManager().callEvent(new BlockPlaceEvent(this, item));
    }

    // Host action: a player breaks this block; returns its drops as the listeners left them.
    public List<ItemStack> breakBlock() {
        BlockState state = getState();
        ItemStack drop = new ItemStack(type);
        if (customName != null) {
            ItemMeta meta = drop.getItemMeta();
            meta.setDisplayName(customName);
            drop.setItemMeta(meta);
        }
        setType(Material.AIR);
        List<Item> items = new ArrayList<>(List.of(new Item(drop)));
        Bukkit.getServer().getPluginManager().callEvent(new BlockDropItemEvent(this, state, items));
        List<ItemStack> drops = new ArrayList<>();
        items.forEach(item -> drops.add(item.getItemStack()));
        return drops;
    }
}
