// Stand-in for Minecraft's NBT Tag.
package net.minecraft.nbt;

public interface Tag extends java.io.Serializable {
  byte TAG_BYTE = 1, TAG_INT = 3, TAG_STRING = 8, TAG_COMPOUND = 10;
  byte m_7060_();
  Tag m_6426_();
  record Value(Object value) implements Tag {
    /**
     * Longs report type 3 here, while Minecraft's long tags report 4.
     */
    public byte m_7060_() { return value instanceof String ? TAG_STRING : value instanceof Byte ? TAG_BYTE : TAG_INT; }
    public Tag m_6426_() { return this; }
  }
}
