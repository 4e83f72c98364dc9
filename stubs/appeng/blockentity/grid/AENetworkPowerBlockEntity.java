// Stand-in for AE2's AENetworkPowerBlockEntity.
package appeng.blockentity.grid;
import appeng.api.config.*;
import appeng.api.networking.*;
import appeng.api.networking.security.IActionHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.*;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public abstract class AENetworkPowerBlockEntity extends BlockEntity implements IActionHost {
  private final IManagedGridNode mainNode = new IManagedGridNode(this::onMainNodeStateChanged);
  private double maxPower, power;
  public AENetworkPowerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
  public IManagedGridNode getMainNode() { return mainNode; }
  public IGridNode getActionableNode() { return mainNode.getNode(); }
  protected void onMainNodeStateChanged(IGridNodeListener.State reason) {}
  protected void setInternalMaxPower(double max) { maxPower = max; }
  /**
   * Power storage and flow settings are ignored here; AE2 uses them to limit what may be inserted
   * or extracted.
   */
  protected void setInternalPublicPowerStorage(boolean publicStorage) {}
  protected void setInternalPowerFlow(AccessRestriction flow) {}
  public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) {
    double got = Math.min(power, multiplier.multiply(amount));
    if (mode == Actionable.MODULATE) power -= got;
    return multiplier.divide(got);
  }
  public <T> LazyOptional<T> getCapability(Capability<T> capability) {
    if (capability != ForgeCapabilities.ENERGY) return super.getCapability(capability);
    return LazyOptional.of(() -> (T) new IEnergyStorage() { // the buffer as Forge energy, 2 FE per AE
      public int receiveEnergy(int max, boolean simulate) {
        double put = Math.min(max / 2.0, maxPower - power);
        if (!simulate) power += put;
        return (int) (put * 2);
      }
      public int extractEnergy(int max, boolean simulate) {
        return (int) (2 * extractAEPower(max / 2.0, simulate ? Actionable.SIMULATE : Actionable.MODULATE, PowerMultiplier.ONE));
      }
      public int getEnergyStored() { return (int) (power * 2); }
      public boolean canExtract() { return true; }
    });
  }
  public void m_6339_() {
    super.m_6339_();
    ((ServerLevel) f_58857_).m_7654_().execute(this::onReady);
  }
  public void onReady() { mainNode.create(); }
  public final void m_142466_(CompoundTag tag) { loadTag(tag); }
  /**
   * Reads nothing here, unlike AE2, which restores node state and stored power from the tag.
   */
  public void loadTag(CompoundTag tag) {}
  public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {}
}
