// Stand-in of the server API: a recipe laid out in rows of keys, each key one ingredient.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe extends Recipe {

    private String[] shape = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(result);
    }

    /**
     * Bukkit checks the rows' count and lengths; this stub keeps any shape.
     */
    public ShapedRecipe shape(String... shape) {
        this.shape = shape.clone();
        return this;
    }

    /**
     * Bukkit rejects a key that is not in the shape; this stub accepts it.
     */
    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return shape.clone();
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
        Map<Character, RecipeChoice> map = new LinkedHashMap<>();
        for (String row : shape) {
            for (char key : row.toCharArray()) {
                Material ingredient = ingredients.get(key);
                map.put(key, ingredient == null ? null : new RecipeChoice.MaterialChoice(ingredient));
            }
        }
        return map;
    }
}
