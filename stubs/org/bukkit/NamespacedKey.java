// Stand-in of the server API: a key that a plug-in gives to what it registers.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class NamespacedKey {

    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key) {
        this.key = plugin.getClass().getSimpleName().toLowerCase() + ":" + key;
    }

    @Override
    public String toString() {
        return key;
    }
}
