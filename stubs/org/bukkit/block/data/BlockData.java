// Stand-in of the server API: the data of a block.
package org.bukkit.block.data;

public interface BlockData {
}
