// Stand-in for AE2's TooltipContext.
package appeng.api.integrations.igtooltip;

public record TooltipContext(net.minecraft.nbt.CompoundTag serverData) {}
