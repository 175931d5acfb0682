// Stand-in of the server API: the static access to the running server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.inventory.Recipe;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * Replaces an earlier server; Bukkit throws once one is set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static boolean addRecipe(Recipe recipe) {
        return server.addRecipe(recipe);
    }

    public static Logger getLogger() {
        return Logger.getLogger("Server");
    }
}
