// Stand-in of the server API: a world of blocks and chunks.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.event.world.WorldSaveEvent;

public class World {

    private final String name;
    private final Map<Location, Block> blocks = new HashMap<>();
    private final Map<String, Chunk> chunks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), Block::new);
    }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(x + "," + z, key -> new Chunk(this, x, z));
    }

    public void save() {
        Bukkit.getServer().getPluginManager().callEvent(new WorldSaveEvent(this));
    }
}
