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

    // Getting a chunk loads it.
    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = chunks.computeIfAbsent(x + "," + z, key -> new Chunk(this, x, z));
        if (!chunk.isLoaded()) {
            chunk.load();
        }
        return chunk;
    }

    public boolean isChunkLoaded(int x, int z) {
        return chunks.containsKey(x + "," + z) && chunks.get(x + "," + z).isLoaded();
    }

    /**
     * Only fires WorldSaveEvent; a real world also writes its chunks to disk.
     */
    public void save() {
        Bukkit.getServer().getPluginManager().callEvent(new WorldSaveEvent(this));
    }
}
