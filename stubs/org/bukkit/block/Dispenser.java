// Stand-in of the server API: a snapshot of a dispenser.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.ItemStack;

public class Dispenser extends Container {

    private final String customName;

    public Dispenser(Block block) {
        super(block);
        customName = block.customName;
    }

    public String getCustomName() {
        return customName;
    }

    // Offers one item of the block's first filled slot; it leaves unless a listener cancels.
    public boolean dispense() {
        for (ItemStack item : block.inventory.getContents()) {
            if (item != null) {
                item.setAmount(1);
                BlockDispenseEvent event = new BlockDispenseEvent(block, item);
                Bukkit.getServer().getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    block.inventory.removeItem(item);
                }
                return !event.isCancelled();
            }
        }
        return false;
    }
}
