// Stand-in of the server API: a 16 by 16 column of a world, unloaded until something loads it.
package org.bukkit;

import org.bukkit.event.Event;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;
    private boolean loaded;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fires ChunkLoadEvent each call; a real server fires it only on an actual load.
     */
    public void load() {
        setLoaded(true, new ChunkLoadEvent(this));
    }

    public void unload() {
        setLoaded(false, new ChunkUnloadEvent(this));
    }

    private void setLoaded(boolean loaded, Event event) {
        this.loaded = loaded;
        Bukkit.getServer().getPluginManager().callEvent(event);
    }
}
