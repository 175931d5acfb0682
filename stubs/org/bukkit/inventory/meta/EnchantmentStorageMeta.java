// Stand-in of the server API: an enchanted book's meta, with the enchantments it stores.
package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {

    private final Map<Enchantment, Integer> stored = new HashMap<>();

    /**
     * Bukkit's method also takes a flag to ignore level limits and returns whether the meta
     * changed.
     */
    public void addStoredEnchant(Enchantment enchantment, int level) {
        stored.put(enchantment, level);
    }

    public int getStoredEnchantLevel(Enchantment enchantment) {
        return stored.getOrDefault(enchantment, 0);
    }

    @Override
    public ItemMeta copy() {
        EnchantmentStorageMeta copy = new EnchantmentStorageMeta();
        copy.stored.putAll(stored);
        return copyInto(copy);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && stored.equals(((EnchantmentStorageMeta) other).stored);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ stored.hashCode();
    }
}
