// Stand-in of the server API: what may fill one ingredient of a recipe.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;

public class RecipeChoice {

    public static class MaterialChoice extends RecipeChoice {

        private final List<Material> choices;

        public MaterialChoice(Material... choices) {
            this.choices = List.of(choices);
        }

        public List<Material> getChoices() {
            return choices;
        }
    }
}
