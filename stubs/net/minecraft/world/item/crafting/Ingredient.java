// Stand-in for Minecraft's Ingredient.
package net.minecraft.world.item.crafting;
import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.item.*;

public record Ingredient(Item... items) implements Predicate<ItemStack> {
  public static Ingredient m_43929_(Item... items) { return new Ingredient(items); }
  public ItemStack[] m_43908_() { return Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new); }
  /**
   * With no items this always fails, where Minecraft matches an empty stack.
   */
  public boolean test(ItemStack stack) { return Arrays.stream(items).anyMatch(stack::m_150930_); }
}
