// Stand-in for AE2's AENetworkPowerBlockEntity: a grid node, an internal AE buffer offered as Forge
// energy (2 FE per AE), readied on the first server tick after it is placed.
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
    private double internalMaxPower;
    private double internalCurrentPower;
    private final IEnergyStorage forgeEnergy = new IEnergyStorage() {
        public int receiveEnergy(int maxReceive, boolean simulate) {
            double put = Math.min(maxReceive / 2.0, internalMaxPower - internalCurrentPower);
            if (!simulate) internalCurrentPower += put;
            return (int) (put * 2);
        }
        public int extractEnergy(int maxExtract, boolean simulate) {
            return (int) (extractAEPower(maxExtract / 2.0, simulate ? Actionable.SIMULATE : Actionable.MODULATE,
                    PowerMultiplier.ONE) * 2);
        }
        public int getEnergyStored() { return (int) (internalCurrentPower * 2); }
        public boolean canExtract() { return true; }
    };
    public AENetworkPowerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
    public IManagedGridNode getMainNode() { return mainNode; }
    public IGridNode getActionableNode() { return mainNode.getNode(); }
    protected void onMainNodeStateChanged(IGridNodeListener.State reason) {}
    protected void setInternalMaxPower(double maxPower) { internalMaxPower = maxPower; }
    protected void setInternalPublicPowerStorage(boolean publicStorage) {}
    protected void setInternalPowerFlow(AccessRestriction flow) {}
    public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) {
        double got = Math.min(internalCurrentPower, multiplier.multiply(amount));
        if (mode == Actionable.MODULATE) internalCurrentPower -= got;
        return multiplier.divide(got);
    }
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return capability == ForgeCapabilities.ENERGY ? LazyOptional.of(() -> forgeEnergy).cast()
                : super.getCapability(capability);
    }
    public void m_6339_() {
        super.m_6339_();
        if (f_58857_ instanceof ServerLevel level) level.m_7654_().execute(this::onReady);
    }
    public void onReady() { mainNode.create(); }
    public final void m_142466_(CompoundTag tag) { super.m_142466_(tag); loadTag(tag); }
    public void loadTag(CompoundTag tag) {}
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {}
}
