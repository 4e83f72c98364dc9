// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Player {
  /**
   * Starts null here, while Minecraft starts it at the inventory menu.
   */
  public AbstractContainerMenu f_36096_;
  private final Inventory inventory = new Inventory(this);
  public Inventory m_150109_() { return inventory; }
}
