// Stand-in of the server API: a broken block drops its items.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Item;

/**
 * Unlike Bukkit's event, this one has no player and cannot be cancelled.
 */
public class BlockDropItemEvent extends BlockEvent {

    private final BlockState blockState;
    private final List<Item> items;

    public BlockDropItemEvent(Block block, BlockState blockState, List<Item> items) {
        super(block);
        this.blockState = blockState;
        this.items = items;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public List<Item> getItems() {
        return items;
    }
}
