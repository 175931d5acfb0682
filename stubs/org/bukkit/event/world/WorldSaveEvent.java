// Stand-in of the server API: a world is being saved.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WorldSaveEvent extends Event {

    public WorldSaveEvent(World world) {
    }
}
