// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;
import java.util.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
  public final List<Slot> f_38839_ = new ArrayList<>();
  public final int f_38840_;
  private final MenuType<?> menuType;
  protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; f_38840_ = containerId; }
  public MenuType<?> m_6772_() { return menuType; }
  /**
   * Only appends here; Minecraft also sets the slot's index and tracks its last stack.
   */
  protected Slot m_38897_(Slot slot) { f_38839_.add(slot); return slot; }
  public abstract boolean m_6875_(Player player);
  public abstract ItemStack m_7648_(Player player, int index);
  public boolean m_6366_(Player player, int id) { return false; }
}
