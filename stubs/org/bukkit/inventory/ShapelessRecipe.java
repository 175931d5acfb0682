// Stand-in of the server API: a recipe of ingredients in any place of the grid.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe extends Recipe {

    private final List<Material> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        super(result);
    }

    /**
     * Bukkit refuses a tenth ingredient; this stub takes any number.
     */
    public ShapelessRecipe addIngredient(Material ingredient) {
        ingredients.add(ingredient);
        return this;
    }

    public List<ItemStack> getIngredientList() {
        List<ItemStack> list = new ArrayList<>();
        ingredients.forEach(ingredient -> list.add(new ItemStack(ingredient)));
        return list;
    }

    public List<RecipeChoice> getChoiceList() {
        List<RecipeChoice> list = new ArrayList<>();
        ingredients.forEach(ingredient -> list.add(new RecipeChoice.MaterialChoice(ingredient)));
        return list;
    }
}
