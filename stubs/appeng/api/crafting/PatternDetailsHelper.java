// Stand-in for AE2's PatternDetailsHelper.
package appeng.api.crafting;
import appeng.api.stacks.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class PatternDetailsHelper {
  public static final Item PROCESSING_PATTERN = new Item(new Item.Properties());
  private static final List<IPatternDetailsDecoder> DECODERS = new CopyOnWriteArrayList<>();
  static {
    // Registering the processing pattern item is done here, when the class loads; in AE2 the
    // helper registers no items, and the item comes from AE2's own item registration.
    ForgeRegistries.ITEMS.register(new ResourceLocation("ae2", "processing_pattern"), PROCESSING_PATTERN);
    // Only processing patterns decode in this stub, through this single built-in decoder; AE2's
    // helper also decodes crafting, smithing and stonecutting patterns.
    DECODERS.add(new IPatternDetailsDecoder() {
      public boolean isEncodedPattern(ItemStack stack) { return stack.m_150930_(PROCESSING_PATTERN) && stack.m_41782_(); }
      public IPatternDetails decodePattern(AEItemKey what, Level level) { return decodePattern(what.toStack(), level, false); }
      public IPatternDetails decodePattern(ItemStack stack, Level level, boolean tryRecovery) {
        List<GenericStack> in = read(stack, "in"), out = read(stack, "out");
        return in.contains(null) || out.contains(null) || out.isEmpty() ? null : new Processing(AEItemKey.of(stack), in, out);
      }
    });
  }
  public static void registerDecoder(IPatternDetailsDecoder decoder) { DECODERS.add(decoder); }
  private static Optional<IPatternDetailsDecoder> decoder(ItemStack stack) { return DECODERS.stream().filter(d -> d.isEncodedPattern(stack)).findFirst(); }
  public static boolean isEncodedPattern(ItemStack stack) { return decoder(stack).isPresent(); }
  public static IPatternDetails decodePattern(ItemStack stack, Level level) {
    return decoder(stack).map(d -> d.decodePattern(stack, level, false)).orElse(null);
  }
  public static IPatternDetails decodePattern(AEItemKey what, Level level) {
    return decoder(what.toStack()).map(d -> d.decodePattern(what, level)).orElse(null);
  }
  public static ItemStack encodeProcessingPattern(GenericStack[] inputs, GenericStack[] outputs) {
    ItemStack stack = new ItemStack(PROCESSING_PATTERN);
    stack.m_41784_().m_128365_("in", write(inputs));
    stack.m_41784_().m_128365_("out", write(outputs));
    return stack;
  }
  private static ListTag write(GenericStack[] stacks) {
    ListTag list = new ListTag();
    for (GenericStack s : stacks) list.add(GenericStack.writeTag(s));
    return list;
  }
  private static List<GenericStack> read(ItemStack stack, String key) {
    return stack.m_41783_().m_128437_(key, 10).stream().map(t -> GenericStack.readTag((CompoundTag) t)).toList();
  }

  private record Processing(AEItemKey getDefinition, List<GenericStack> in, List<GenericStack> out) implements IPatternDetails {
    public GenericStack[] getOutputs() { return out.toArray(GenericStack[]::new); }
    public IInput[] getInputs() {
      return in.stream().map(s -> new IInput() {
        public GenericStack[] getPossibleInputs() { return new GenericStack[] {new GenericStack(s.what(), 1)}; }
        public long getMultiplier() { return s.amount(); }
      }).toArray(IInput[]::new);
    }
  }
}
