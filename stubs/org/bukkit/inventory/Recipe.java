// Stand-in of the server API: a way to make an item.
package org.bukkit.inventory;

public class Recipe {

    private final ItemStack result;

    public Recipe(ItemStack result) {
        this.result = result.clone();
    }

    public ItemStack getResult() {
        return result.clone();
    }
}
