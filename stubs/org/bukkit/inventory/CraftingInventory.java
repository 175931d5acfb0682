// Stand-in of the server API: a crafting grid of nine slots and its result.
package org.bukkit.inventory;

public class CraftingInventory extends Inventory {

    private ItemStack result;

    public CraftingInventory() {
        super(9);
    }

    public ItemStack[] getMatrix() {
        return getContents();
    }

    public void setMatrix(ItemStack[] matrix) {
        setContents(matrix);
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
