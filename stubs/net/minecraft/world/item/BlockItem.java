// Stand-in for Minecraft's BlockItem.
package net.minecraft.world.item;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
  public BlockItem(Block block, Item.Properties properties) { super(properties); f_41373_.put(block, this); }
  public static boolean m_40582_(Level level, Player player, BlockPos pos, ItemStack stack) {
    if (!stack.m_41782_() || !stack.m_41783_().m_128425_("BlockEntityTag", 10)) return false;
    // Loads the tag directly; Minecraft merges it into the saved data and marks the entity
    // changed.
    level.m_7702_(pos).m_142466_(stack.m_41783_().m_128469_("BlockEntityTag"));
    return true;
  }
}
