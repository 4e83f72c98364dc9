// Stand-in for Minecraft's NBT Tag; plain values are held by Tag.Value.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte m_7060_();
    Tag m_6426_();
    record Value(Object value) implements Tag {
        public byte m_7060_() {
            return value instanceof String ? TAG_STRING : value instanceof Long ? TAG_LONG
                    : value instanceof Integer ? TAG_INT : TAG_BYTE;
        }
        public Tag m_6426_() { return this; }
    }
}
