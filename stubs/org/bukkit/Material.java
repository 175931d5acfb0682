// Stand-in of the server API: the item and block types used here, with their stack sizes.
package org.bukkit;

/**
 * Only these types exist here; Bukkit's Material lists every block and item.
 */
public enum Material {
    AIR, STONE, DISPENSER, CRAFTING_TABLE, IRON_BLOCK, REDSTONE, REDSTONE_BLOCK, ENCHANTED_BOOK(1),
    OAK_LOG, OAK_PLANKS, BOWL, CAKE(1), SUGAR, EGG(16), WHEAT,
    BUCKET(16), LAVA_BUCKET(1), WATER_BUCKET(1), MILK_BUCKET(1), HONEY_BOTTLE(16), GLASS_BOTTLE,
    CHEST, BARREL, TRAPPED_CHEST, SHULKER_BOX(1), BLACK_SHULKER_BOX(1), BLUE_SHULKER_BOX(1),
    BROWN_SHULKER_BOX(1), CYAN_SHULKER_BOX(1), GRAY_SHULKER_BOX(1), GREEN_SHULKER_BOX(1),
    LIGHT_BLUE_SHULKER_BOX(1), LIGHT_GRAY_SHULKER_BOX(1), LIME_SHULKER_BOX(1), MAGENTA_SHULKER_BOX(1),
    ORANGE_SHULKER_BOX(1), PINK_SHULKER_BOX(1), PURPLE_SHULKER_BOX(1), RED_SHULKER_BOX(1),
    WHITE_SHULKER_BOX(1), YELLOW_SHULKER_BOX(1),
    LEATHER_BOOTS(1), LEATHER_HELMET(1), LEATHER_CHESTPLATE(1), LEATHER_LEGGINGS(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
