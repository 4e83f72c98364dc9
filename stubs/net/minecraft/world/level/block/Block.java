// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class Block extends BlockBehaviour {
  private final BlockState defaultState = new BlockState(this);
  public Block(BlockBehaviour.Properties properties) {}
  public BlockState m_49966_() { return defaultState; }
  /**
   * A block with no item gives null here, where Minecraft gives air.
   */
  public Item m_5456_() { return Item.f_41373_.get(this); }
  public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity be) {
    return state.m_60734_().m_49635_(state, new LootParams.Builder(level).m_287289_(LootContextParams.f_81462_, be));
  }
}
