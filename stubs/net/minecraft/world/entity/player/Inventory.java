// Stand-in for Minecraft's player Inventory.
package net.minecraft.world.entity.player;
import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
  public final Player f_35978_;
  private final ItemStack[] items = new ItemStack[36];
  public Inventory(Player player) { f_35978_ = player; Arrays.fill(items, ItemStack.f_41583_); }
  public ItemStack m_8020_(int slot) { return items[slot]; }
  public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
  /**
   * Puts the whole stack in the first empty slot and never merges with matching stacks, as
   * Minecraft does.
   */
  public boolean m_36054_(ItemStack stack) {
    for (int i = 0; i < items.length; i++) {
      if (!items[i].m_41619_()) continue;
      items[i] = stack.m_41777_();
      stack.m_41764_(0);
      return true;
    }
    return false;
  }
}
