// Stand-in of the server API: the enchantments used here.
package org.bukkit.enchantments;

public enum Enchantment {
    DIG_SPEED, ARROW_INFINITE
}
