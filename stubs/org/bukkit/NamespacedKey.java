// Stand-in of the server API: a key that a plug-in gives to what it registers; nothing looks it up.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class NamespacedKey {

    public NamespacedKey(JavaPlugin plugin, String key) {
    }
}
