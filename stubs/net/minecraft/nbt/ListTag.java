// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

public class ListTag extends java.util.ArrayList<Tag> implements Tag {
  public byte m_7060_() { return 9; }
  public ListTag m_6426_() {
    ListTag copy = new ListTag();
    forEach(t -> copy.add(t.m_6426_()));
    return copy;
  }
  /**
   * An out-of-range index throws here, unlike Minecraft's empty compound.
   */
  public CompoundTag m_128728_(int i) { return get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
}
