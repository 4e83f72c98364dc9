// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
  public static final ItemStack f_41583_ = new ItemStack(null, 0);
  private final Item item;
  private int count;
  private CompoundTag tag;
  public ItemStack(Item item) { this(item, 1); }
  public ItemStack(Item item, int count) { this.item = item; this.count = count; }
  public boolean m_41619_() { return item == null || count <= 0; }
  /**
   * Returns the raw item, possibly null, where Minecraft returns air for an empty stack.
   */
  public Item m_41720_() { return item; }
  public int m_41613_() { return m_41619_() ? 0 : count; }
  public void m_41764_(int count) { this.count = count; }
  public ItemStack m_41620_(int amount) {
    ItemStack split = m_41777_();
    split.count = Math.min(amount, m_41613_());
    count -= split.count;
    return split;
  }
  public CompoundTag m_41783_() { return tag; }
  public CompoundTag m_41784_() { return tag == null ? tag = new CompoundTag() : tag; }
  public void m_41751_(CompoundTag tag) { this.tag = tag; }
  /**
   * An empty stack can still report a tag here, unlike Minecraft.
   */
  public boolean m_41782_() { return tag != null && !tag.m_128456_(); }
  public boolean m_150930_(Item other) { return !m_41619_() && item == other; }
  public ItemStack m_41777_() {
    ItemStack copy = new ItemStack(item, count);
    copy.tag = tag == null ? null : tag.m_6426_();
    return m_41619_() ? f_41583_ : copy;
  }
  public CompoundTag m_41739_(CompoundTag out) {
    out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
    out.m_128344_("Count", (byte) count);
    if (tag != null) out.m_128365_("tag", tag.m_6426_());
    return out;
  }
  public static ItemStack m_41712_(CompoundTag in) {
    ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id"))), in.m_128445_("Count"));
    if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
    return stack.m_41619_() ? f_41583_ : stack;
  }
  public String toString() { return count + " " + ForgeRegistries.ITEMS.getKey(item); }
}
