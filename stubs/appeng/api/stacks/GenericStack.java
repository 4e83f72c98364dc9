// Stand-in for AE2's GenericStack.
package appeng.api.stacks;
import net.minecraft.nbt.CompoundTag;

public record GenericStack(AEKey what, long amount) {
  public static CompoundTag writeTag(GenericStack stack) {
    CompoundTag tag = stack.what().toTagGeneric();
    tag.m_128356_("#", stack.amount());
    return tag;
  }
  public static GenericStack readTag(CompoundTag tag) {
    AEKey key = AEKey.fromTagGeneric(tag);
    return key == null ? null : new GenericStack(key, tag.m_128454_("#"));
  }
}
