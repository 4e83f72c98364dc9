// Stand-in for AE2's TooltipContext.
package appeng.api.integrations.igtooltip;

import net.minecraft.nbt.CompoundTag;

public record TooltipContext(CompoundTag serverData) {}
