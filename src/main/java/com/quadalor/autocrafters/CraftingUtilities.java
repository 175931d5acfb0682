package com.quadalor.autocrafters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/**
 * Static helpers that simulate crafting on copies of inventories, so callers can check a craft
 * before applying it.
 */
public class CraftingUtilities {

    // returns a 2d array, first object is a list of input items, second object is a list of output items,
    // returns null for blacklisted items
    // THIS DOES NOT UPDATE THE CONTAINERS
    public static ArrayList<ItemStack>[] craftItem(ItemStack item, Inventory input, Inventory output) {
        ArrayList<ItemStack> inputs = new ArrayList<>();
        ArrayList<ItemStack> outputs = new ArrayList<>();
        if (!PluginMain.blacklist.contains(item.getType())) {
            int ingCount = 0;
            outerloop:
            for (Recipe r : Bukkit.getServer().getRecipesFor(item)) {
                // Only shaped and shapeless recipes are tried. Any other recipe type that yields
                // the item is skipped.
                if (r instanceof ShapedRecipe || r instanceof ShapelessRecipe) {

                    List<Material> used = new ArrayList<>();
                    // Each recipe gets a fresh copy, so items taken while testing a recipe that
                    // fails are still there for the next recipe.
                    Inventory cloneInv = CraftingUtilities.cloneInventory(input);
                    if (r instanceof ShapedRecipe) {
                        ShapedRecipe sr = (ShapedRecipe) r;
                        String[] shape = sr.getShape();
                        // Every slot of the shape counts, and the blank ones are taken off below.
                        ingCount = String.join("", shape).length();
                        for (String row : shape) {
                            for (int i = 0; i < row.length(); i++) {
                                // Each slot of the shape takes one item. A slot that is not a
                                // MaterialChoice takes none, so the recipe does not match.
                                RecipeChoice rc = sr.getChoiceMap().get((row.charAt(i)));
                                if (rc instanceof RecipeChoice.MaterialChoice) {
                                    for (Material mat : ((RecipeChoice.MaterialChoice) rc).getChoices()) {
                                        // removeItem returns the leftovers, so an empty map means
                                        // the one item was taken. The first material in the choice
                                        // list that is present is the one used.
                                        if (cloneInv.removeItem(new ItemStack(mat, 1)).isEmpty()) {
                                            used.add(mat);
                                            break;
                                        }
                                    }
                                } else if (rc == null) {
                                    ingCount--;
                                }
                            }
                        }
                    }
                    if (r instanceof ShapelessRecipe) {
                        ingCount = ((ShapelessRecipe) r).getIngredientList().size();
                        for (RecipeChoice choice : ((ShapelessRecipe) r).getChoiceList()) {
                            if (!(choice instanceof RecipeChoice.MaterialChoice)) {
                                continue;
                            }
                            for (Material mat : ((RecipeChoice.MaterialChoice) choice).getChoices())
                            {
                                // Checking contains first means removeItem only runs for a
                                // material that is there. Each choice then takes exactly one item.
                                if (cloneInv.contains(mat)) {
                                    cloneInv.removeItem(new ItemStack(mat, 1));
                                    used.add(mat);
                                    break;
                                }
                            }
                        }
                    }

                    // Checks to see if the needed ingredients for this recipe are in the input
                    // then adds all the used materials from the input to the ArrayList then outputs the result
                    if (ingCount == used.size()) {
                        for (Material mat : used) {
                            // Every ingredient becomes its own stack of one. Three planks give
                            // three stacks of amount 1, which the caller removes one by one.
                            inputs.add(new ItemStack(mat, 1));
                            // handle buckets
                            if (mat == Material.LAVA_BUCKET || mat == Material.WATER_BUCKET || mat == Material.MILK_BUCKET) {
                                outputs.add(new ItemStack(Material.BUCKET, 1));
                            }
                            if (mat == Material.HONEY_BOTTLE) {
                                outputs.add(new ItemStack(Material.GLASS_BOTTLE, 1));
                            }
                        }
                        // The first recipe whose ingredients are all found wins, and no later
                        // recipe is tried.
                        outputs.add(r.getResult());
                        break outerloop;
                    }
                }
            }
            // If no recipe matches, both lists come back empty rather than null. Null is only for
            // blacklisted items.
            return new ArrayList[]{inputs, outputs};
        } else {
            return null;
        }
    }

    // Copies the contents of the inventory into a new inventory
    public static Inventory cloneInventory(Inventory inv){
        // The copy has no holder and the same size as the source, so changing it never touches a
        // real block.
        Inventory copy = Bukkit.getServer().createInventory(null,inv.getSize());
        copy.setContents(inv.getContents());
        return copy;
    }

    public static List<ItemStack>[] craftFireworkStar(ItemStack item, Inventory input, Inventory output) {
        return null;
    }

    public static List<ItemStack>[] craftFireworkRocket(ItemStack item, Inventory input, Inventory output) {
        return null;
    }

    /**
     * Returns true only if every item fits at once, and an empty list always fits.
     */
    public static boolean canFit(Inventory inv, ArrayList<ItemStack> items) {
        Inventory clone = CraftingUtilities.cloneInventory(inv);
        boolean fits = true;
        for (ItemStack item : items) {
            // Items go into the same copy in order, so space taken by earlier items counts against
            // later ones. Any leftover means the items do not fit.
            if (!clone.addItem(item).isEmpty()) {
                fits = false;
                break;
            }
        }
        return fits;
    }
}
