// Stand-in for Minecraft's Ingredient: a set of accepted items.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.item.*;

public class Ingredient implements Predicate<ItemStack> {
    private final Item[] items;
    private Ingredient(Item[] items) { this.items = items; }
    public static Ingredient m_43929_(Item... items) { return new Ingredient(items); }
    public ItemStack[] m_43908_() { return Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new); }
    public boolean m_43947_() { return items.length == 0; }
    public boolean test(ItemStack stack) {
        return stack != null && Arrays.stream(items).anyMatch(stack::m_150930_);
    }
}
