// Stand-in for Minecraft's FriendlyByteBuf.
package net.minecraft.network;
import io.netty.buffer.*;
import java.io.*;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf extends DuplicatedByteBuf {
  public FriendlyByteBuf(ByteBuf source) { super(source); }
  public FriendlyByteBuf m_130130_(int value) { return m_130103_(value); }
  public int m_130242_() { return (int) m_130258_(); }
  public FriendlyByteBuf m_130103_(long value) {
    for (; (value & ~0x7FL) != 0; value >>>= 7) writeByte((int) (value & 0x7F) | 0x80);
    writeByte((int) value);
    return this;
  }
  public long m_130258_() {
    long value = 0;
    for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) value |= (long) ((b = readByte()) & 0x7F) << shift;
    return value;
  }
  /**
   * Java serialization takes the place of Minecraft's binary NBT encoding, so the bytes written
   * here do not match the game's format.
   */
  public void m_130079_(CompoundTag tag) {
    try (var out = new ObjectOutputStream(new ByteBufOutputStream(this))) {
      out.writeObject(tag);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
  public CompoundTag m_130260_() {
    try (var in = new ObjectInputStream(new ByteBufInputStream(this))) {
      return (CompoundTag) in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
