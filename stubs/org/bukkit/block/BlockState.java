// Stand-in of the server API: a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class BlockState {

    final Block block;
    private final Material type;
    private final BlockFace facing;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.type;
        this.facing = block.facing;
    }

    public Material getType() {
        return type;
    }

    // A dispenser's block data tells which way it faces.
    public BlockData getBlockData() {
        return type == Material.DISPENSER ? (org.bukkit.block.data.type.Dispenser) () -> facing : new BlockData() { };
    }
}
