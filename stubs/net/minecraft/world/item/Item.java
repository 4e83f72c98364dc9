// Stand-in for Minecraft's Item.
package net.minecraft.world.item;
import java.util.*;
import net.minecraft.world.level.block.Block;

public class Item {
  public static final Map<Block, Item> f_41373_ = new HashMap<>();
  public Item(Properties properties) {}
  /**
   * Always null in this stub; vanilla returns the remainder item set through Properties, or null
   * when none is set.
   */
  public Item m_41469_() { return null; }
  public static class Properties {}
}
