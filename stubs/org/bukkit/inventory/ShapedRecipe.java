// Stand-in of the server API: a recipe laid out in rows of keys, each key one ingredient.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe extends Recipe {

    private final NamespacedKey key;
    private String[] shape = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(result);
        this.key = key;
    }

    public ShapedRecipe shape(String... shape) {
        this.shape = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return shape.clone();
    }

    // One entry per key in the shape, null for a key with no ingredient.
    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> map = new LinkedHashMap<>();
        getChoiceMap().forEach((key, choice) -> map.put(key, choice == null ? null : new ItemStack(ingredients.get(key))));
        return map;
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

    // The recipe as the server hands it out: every grid slot with a key of its own.
    public ShapedRecipe reshaped() {
        ShapedRecipe copy = new ShapedRecipe(key, getResult());
        String[] rows = new String[shape.length];
        char next = 'a';
        for (int r = 0; r < shape.length; r++) {
            StringBuilder row = new StringBuilder();
            for (char slot : shape[r].toCharArray()) {
                if (ingredients.get(slot) != null) {
                    copy.setIngredient(next, ingredients.get(slot));
                }
                row.append(next++);
            }
            rows[r] = row.toString();
        }
        return copy.shape(rows);
    }
}
