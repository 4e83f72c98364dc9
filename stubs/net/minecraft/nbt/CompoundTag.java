// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;
import java.util.*;

public class CompoundTag implements Tag {
  private final Map<String, Tag> tags = new LinkedHashMap<>();
  public byte m_7060_() { return TAG_COMPOUND; }
  public CompoundTag m_6426_() {
    CompoundTag copy = new CompoundTag();
    tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
    return copy;
  }
  public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
  public void m_128359_(String key, String value) { tags.put(key, new Value(value)); }
  public void m_128356_(String key, long value) { tags.put(key, new Value(value)); }
  public void m_128405_(String key, int value) { tags.put(key, new Value(value)); }
  public void m_128344_(String key, byte value) { tags.put(key, new Value(value)); }
  public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); }
  /**
   * Type 99, which Minecraft treats as any numeric tag, matches nothing here.
   */
  public boolean m_128425_(String key, int type) { return tags.containsKey(key) && tags.get(key).m_7060_() == type; }
  public Tag m_128423_(String key) { return tags.get(key); }
  public Set<String> m_128431_() { return tags.keySet(); }
  public boolean m_128456_() { return tags.isEmpty(); }
  private Number number(String key) { return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n : 0; }
  public String m_128461_(String key) { return tags.get(key) instanceof Value v && v.value() instanceof String s ? s : ""; }
  public long m_128454_(String key) { return number(key).longValue(); }
  public int m_128451_(String key) { return number(key).intValue(); }
  public byte m_128445_(String key) { return number(key).byteValue(); }
  public boolean m_128471_(String key) { return m_128445_(key) != 0; }
  public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
  /**
   * The type argument is ignored here; Minecraft returns an empty list when the element type
   * differs.
   */
  public ListTag m_128437_(String key, int type) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }
  public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
  public int hashCode() { return tags.hashCode(); }
  public String toString() { return tags.toString(); }
}
