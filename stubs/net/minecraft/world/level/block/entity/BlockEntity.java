// Stand-in for Minecraft's BlockEntity, with Forge's getCapability.
package net.minecraft.world.level.block.entity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
  protected Level f_58857_;
  protected final BlockPos f_58858_;
  private final BlockEntityType<?> type;
  /**
   * Fixed at construction, while Minecraft lets a block entity's state be replaced.
   */
  private final BlockState blockState;
  private boolean removed;
  public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; f_58858_ = pos; blockState = state; }
  public Level m_58904_() { return f_58857_; }
  public void m_142339_(Level level) { f_58857_ = level; }
  public BlockPos m_58899_() { return f_58858_; }
  public BlockEntityType<?> m_58903_() { return type; }
  public BlockState m_58900_() { return blockState; }
  /**
   * Does nothing here; Minecraft marks the chunk unsaved and notifies comparators.
   */
  public void m_6596_() {}
  public boolean m_58901_() { return removed; }
  public void m_7651_() { removed = true; }
  public void m_6339_() { removed = false; }
  protected void m_183515_(CompoundTag tag) {}
  public void m_142466_(CompoundTag tag) {}
  public CompoundTag m_187482_() {
    CompoundTag tag = new CompoundTag();
    m_183515_(tag);
    return tag;
  }
  public <T> LazyOptional<T> getCapability(Capability<T> capability) { return LazyOptional.of(() -> null); }
}
