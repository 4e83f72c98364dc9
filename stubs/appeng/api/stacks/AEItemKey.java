// Stand-in for AE2's AEItemKey.
package appeng.api.stacks;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraftforge.registries.ForgeRegistries;

public final class AEItemKey extends AEKey {
  private final Item item;
  private final CompoundTag tag;
  AEItemKey(Item item, CompoundTag tag) { this.item = item; this.tag = tag == null ? null : tag.m_6426_(); }
  public static AEItemKey of(Item item) { return new AEItemKey(item, null); }
  public static AEItemKey of(ItemStack stack) { return stack.m_41619_() ? null : new AEItemKey(stack.m_41720_(), stack.m_41783_()); }
  public ItemStack toStack() {
    ItemStack stack = new ItemStack(item);
    stack.m_41751_(tag == null ? null : tag.m_6426_());
    return stack;
  }
  public AEKeyType getType() { return AEKeyType.items(); }
  public ResourceLocation getId() { return ForgeRegistries.ITEMS.getKey(item); }
  public CompoundTag toTagGeneric() {
    CompoundTag out = super.toTagGeneric();
    if (tag != null) out.m_128365_("tag", tag.m_6426_());
    return out;
  }
  public boolean equals(Object o) { return o instanceof AEItemKey k && k.item == item && Objects.equals(k.tag, tag); }
  public int hashCode() { return Objects.hash(item, tag); }
}
