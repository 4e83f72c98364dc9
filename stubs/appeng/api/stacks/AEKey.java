// Stand-in for AE2's AEKey.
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
    tag.m_128359_("#c", getType().id());
    tag.m_128359_("id", getId().toString());
    return tag;
  }
  /**
   * Ignores the "#c" type and always builds an item key, where AE2 picks the key type from it.
   */
  public static AEKey fromTagGeneric(CompoundTag tag) {
    var item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
    return item == null ? null : new AEItemKey(item, tag.m_128425_("tag", 10) ? tag.m_128469_("tag") : null);
  }
  public static void writeKey(FriendlyByteBuf buffer, AEKey key) { buffer.m_130079_(key.toTagGeneric()); }
  public static AEKey readKey(FriendlyByteBuf buffer) { return fromTagGeneric(buffer.m_130260_()); }
  public String toString() { return String.valueOf(getId()); }
}
