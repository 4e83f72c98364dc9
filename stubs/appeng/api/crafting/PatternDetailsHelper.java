// Stand-in for AE2's PatternDetailsHelper: the registered decoders and AE2's own processing patterns.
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
        ForgeRegistries.ITEMS.register(new ResourceLocation("ae2", "processing_pattern"), PROCESSING_PATTERN);
        DECODERS.add(new ProcessingDecoder());
    }
    public static void registerDecoder(IPatternDetailsDecoder decoder) { DECODERS.add(decoder); }
    private static IPatternDetailsDecoder decoderFor(ItemStack stack) {
        return DECODERS.stream().filter(d -> d.isEncodedPattern(stack)).findFirst().orElse(null);
    }
    public static boolean isEncodedPattern(ItemStack stack) { return decoderFor(stack) != null; }
    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        IPatternDetailsDecoder decoder = decoderFor(stack);
        return decoder == null ? null : decoder.decodePattern(stack, level, false);
    }
    public static IPatternDetails decodePattern(AEItemKey what, Level level) {
        IPatternDetailsDecoder decoder = decoderFor(what.toStack());
        return decoder == null ? null : decoder.decodePattern(what, level);
    }
    public static ItemStack encodeProcessingPattern(GenericStack[] inputs, GenericStack[] outputs) {
        ItemStack stack = new ItemStack(PROCESSING_PATTERN);
        stack.m_41784_().m_128365_("in", toList(inputs));
        stack.m_41784_().m_128365_("out", toList(outputs));
        return stack;
    }
    private static ListTag toList(GenericStack[] stacks) {
        ListTag list = new ListTag();
        for (GenericStack s : stacks) list.add(GenericStack.writeTag(s));
        return list;
    }
    private static GenericStack[] fromList(ListTag list) {
        return list.stream().map(t -> GenericStack.readTag((CompoundTag) t)).toArray(GenericStack[]::new);
    }
    private static final class ProcessingDecoder implements IPatternDetailsDecoder {
        public boolean isEncodedPattern(ItemStack stack) {
            return stack.m_150930_(PROCESSING_PATTERN) && stack.m_41782_();
        }
        public IPatternDetails decodePattern(AEItemKey what, Level level) {
            return decodePattern(what.toStack(), level, false);
        }
        public IPatternDetails decodePattern(ItemStack stack, Level level, boolean tryRecovery) {
            GenericStack[] in = fromList(stack.m_41783_().m_128437_("in", 10));
            GenericStack[] out = fromList(stack.m_41783_().m_128437_("out", 10));
            if (out.length == 0 || Arrays.asList(in).contains(null) || Arrays.asList(out).contains(null)) return null;
            return new ProcessingPattern(AEItemKey.of(stack), in, out);
        }
    }
    private record ProcessingPattern(AEItemKey getDefinition, GenericStack[] in, GenericStack[] getOutputs)
            implements IPatternDetails {
        public IInput[] getInputs() { return Arrays.stream(in).map(Input::new).toArray(IInput[]::new); }
        public boolean equals(Object o) {
            return o instanceof ProcessingPattern p && p.getDefinition.equals(getDefinition);
        }
        public int hashCode() { return getDefinition.hashCode(); }
    }
    private record Input(GenericStack stack) implements IPatternDetails.IInput {
        public GenericStack[] getPossibleInputs() {
            return new GenericStack[] {new GenericStack(stack.what(), 1)};
        }
        public long getMultiplier() { return stack.amount(); }
        public boolean isValid(AEKey input, Level level) { return input.equals(stack.what()); }
        public AEKey getRemainingKey(AEKey template) { return null; }
    }
}
