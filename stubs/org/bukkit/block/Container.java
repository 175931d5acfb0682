// Stand-in of the server API: a snapshot of a block with slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Container extends BlockState {

    private final Inventory snapshot;

    public Container(Block block) {
        super(block);
        snapshot = new Inventory(block.inventory.getSize());
        snapshot.setContents(block.inventory.getContents());
    }

    public Inventory getSnapshotInventory() {
        return snapshot;
    }

    // Writes the snapshot's slots back to the block.
    public boolean update(boolean force, boolean applyPhysics) {
        block.inventory.setContents(snapshot.getContents());
        return true;
    }
}
