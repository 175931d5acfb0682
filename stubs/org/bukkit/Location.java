// Stand-in of the server API: a block position in a world.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    /**
     * Whole block coordinates only; Bukkit's Location holds doubles plus yaw and pitch.
     */
    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockY() {
        return y;
    }

    public int getBlockZ() {
        return z;
    }

    public Block getBlock() {
        return world.getBlockAt(x, y, z);
    }

    public Chunk getChunk() {
        return world.getChunkAt(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Location)) {
            return false;
        }
        Location location = (Location) other;
        return world == location.world && x == location.x && y == location.y && z == location.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
