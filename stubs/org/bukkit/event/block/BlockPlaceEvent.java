// Stand-in of the server API: a player placed a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent {

    private final ItemStack itemInHand;

    public BlockPlaceEvent(Block block, ItemStack itemInHand) {
        super(block);
        this.itemInHand = itemInHand;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
