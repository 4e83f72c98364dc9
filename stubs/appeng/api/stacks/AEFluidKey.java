// Stand-in for AE2's AEFluidKey.
package appeng.api.stacks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public final class AEFluidKey extends AEKey {
    private final Fluid fluid;
    private AEFluidKey(Fluid fluid) { this.fluid = fluid; }
    public static AEFluidKey of(Fluid fluid) { return new AEFluidKey(fluid); }
    public AEKeyType getType() { return AEKeyType.fluids(); }
    public ResourceLocation getId() { return ForgeRegistries.FLUIDS.getKey(fluid); }
    public boolean equals(Object o) { return o instanceof AEFluidKey k && k.fluid == fluid; }
    public int hashCode() { return fluid.hashCode(); }
}
