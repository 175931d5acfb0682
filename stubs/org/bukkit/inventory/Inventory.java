// Stand-in of the server API: a fixed number of item slots.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = slots[i] == null ? null : slots[i].clone();
        }
        return contents;
    }

    /**
     * Unlike Bukkit, which rejects an array longer than the inventory, this stub silently drops
     * the extra items.
     */
    public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i < items.length && items[i] != null ? items[i].clone() : null;
        }
    }

    public boolean contains(Material material) {
        for (ItemStack slot : slots) {
            if (slot != null && slot.getType() == material) {
                return true;
            }
        }
        return false;
    }

    // Tops up similar stacks, then fills empty slots; returns what did not fit, by argument index.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            int max = items[i].getType().getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) {
                for (int s = 0; s < slots.length && amount > 0; s++) {
                    if (pass == 0 && slots[s] != null && slots[s].isSimilar(items[i])) {
                        int moved = Math.max(0, Math.min(amount, max - slots[s].getAmount()));
                        slots[s].setAmount(slots[s].getAmount() + moved);
                        amount -= moved;
                    } else if (pass == 1 && slots[s] == null) {
                        slots[s] = items[i].clone();
                        slots[s].setAmount(Math.min(amount, max));
                        amount -= slots[s].getAmount();
                    }
                }
            }
            putLeft(left, i, items[i], amount);
        }
        return left;
    }

    // Takes the amounts from similar stacks; returns what could not be taken, by argument index.
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i])) {
                    int taken = Math.min(amount, slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() - taken);
                    slots[s] = slots[s].getAmount() == 0 ? null : slots[s];
                    amount -= taken;
                }
            }
            putLeft(left, i, items[i], amount);
        }
        return left;
    }

    private static void putLeft(HashMap<Integer, ItemStack> left, int index, ItemStack item, int amount) {
        if (amount > 0) {
            ItemStack rest = item.clone();
            rest.setAmount(amount);
            left.put(index, rest);
        }
    }
}
