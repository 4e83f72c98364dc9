// Stand-in for Minecraft's Level.
package net.minecraft.world.level;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
  public final boolean f_46443_;
  private final Map<BlockPos, BlockState> blocks = new HashMap<>();
  private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
  private final RecipeManager recipes = new RecipeManager();
  private long gameTime;
  public Level(boolean clientSide) { f_46443_ = clientSide; }
  public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
  public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
  public boolean m_46597_(BlockPos pos, BlockState state) {
    BlockState old = m_8055_(pos);
    blocks.put(pos, state);
    old.m_60734_().m_6810_(old, this, pos, state, false);
    // A block entity already at pos keeps its old state here; Minecraft updates it to the new
    // state.
    if (state.m_60734_() instanceof EntityBlock block && !blockEntities.containsKey(pos)) {
      BlockEntity be = block.m_142194_(pos, state);
      blockEntities.put(pos, be);
      be.m_142339_(this);
      be.m_6339_();
    }
    state.m_60734_().m_6807_(state, this, pos, old, false);
    return true;
  }
  /**
   * Always air here, and moving is ignored; Minecraft leaves the block's fluid in place.
   */
  public boolean m_7471_(BlockPos pos, boolean moving) { return m_46597_(pos, Blocks.f_50016_.m_49966_()); }
  public void m_46747_(BlockPos pos) {
    BlockEntity be = blockEntities.remove(pos);
    if (be != null) be.m_7651_();
  }
  public long m_46467_() { return gameTime; }
  public RecipeManager m_7465_() { return recipes; }
  public RegistryAccess m_9598_() { return new RegistryAccess(); }
  public void tick() {
    gameTime++;
    for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
      BlockState state = be.m_58900_();
      BlockEntityTicker ticker = ((EntityBlock) state.m_60734_()).m_142354_(this, state, be.m_58903_());
      if (ticker != null && !be.m_58901_()) ticker.m_155252_(this, be.m_58899_(), state, be);
    }
  }
}
