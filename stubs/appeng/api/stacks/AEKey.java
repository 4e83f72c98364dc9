// Stand-in for AE2's AEKey: a kind of stack, saved as a tag and sent as one.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class AEKey {
    public abstract AEKeyType getType();
    public abstract ResourceLocation getId();
    public CompoundTag toTagGeneric() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("#c", getType().id);
        tag.m_128359_("id", getId().toString());
        return tag;
    }
    public static AEKey fromTagGeneric(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        if (id == null) return null;
        if (tag.m_128461_("#c").equals(AEKeyType.fluids().id)) {
            var fluid = ForgeRegistries.FLUIDS.getValue(id);
            return fluid == null ? null : AEFluidKey.of(fluid);
        }
        var item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return null;
        return new AEItemKey(item, tag.m_128425_("tag", 10) ? tag.m_128469_("tag").m_6426_() : null);
    }
    public static void writeKey(FriendlyByteBuf buffer, AEKey key) { buffer.m_130079_(key.toTagGeneric()); }
    public static AEKey readKey(FriendlyByteBuf buffer) { return fromTagGeneric(buffer.m_130260_()); }
    public String toString() { return String.valueOf(getId()); }
}
