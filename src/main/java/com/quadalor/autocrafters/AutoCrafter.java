package com.quadalor.autocrafters;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * One placed autocrafter. The world name and block coordinates are kept beside the location so it
 * can be saved, and loaded again before its world exists.
 */
public class AutoCrafter {

    public Location location;
    public String worldName;
    public int x;
    public int y;
    public int z;
    // Extra crafts made per dispense, from the Efficiency level
    public int craftCount;
    // Crafts by itself while powered, from Infinity
    public boolean automatic;

    // Used when a crafter is placed
    public AutoCrafter(Location location, int craftCount, boolean automatic) {
        this(location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ(), craftCount, automatic);
        this.location = location;
    }

    // Used when a crafter is loaded from the save file, location stays null until initLocation
    public AutoCrafter(String worldName, int x, int y, int z, int craftCount, boolean automatic) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.craftCount = craftCount;
        this.automatic = automatic;
    }

    // Looks up the crafter's world, returns false and leaves location alone when it doesn't exist
    public boolean initLocation() {
        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return false;
        }
        location = new Location(world, x, y, z);
        return true;
    }
}
