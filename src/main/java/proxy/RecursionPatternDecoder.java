/*
 * Lets AE2 decode the runtime definition items built by PatternDetails.getDefinition. Only stacks
 * of the runtime definition item that are also runtime ghosts are treated as patterns. Decoding
 * prefers the live source from GhostRegistry. Failing that, it rebuilds the source from the
 * "inputs", "outputs" and "net" entries that write stores, with no encoded pattern attached. In
 * both cases PatternDetails.ofOrNull decides the result.
 */
package proxy;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.IPatternDetailsDecoder;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** AE2's decoder for the definition item: a registered ghost gives back its source, else its tag gives the pattern. */
public final class RecursionPatternDecoder implements IPatternDetailsDecoder {

    /**
     * One shared instance for registering with AE2.
     */
    public static final RecursionPatternDecoder DECODER = new RecursionPatternDecoder();

    @Override
    public boolean isEncodedPattern(ItemStack stack) {
        return stack.m_150930_(GhostItems.runtimeDefinitionItem()) && GhostItems.isRuntimeGhost(stack);
    }

    @Override
    public IPatternDetails decodePattern(AEItemKey what, Level level) {
        // The key form is turned into a stack and decoded without recovery.
        return decodePattern(what.toStack(), level, false);
    }

    @Override
    public IPatternDetails decodePattern(ItemStack stack, Level level, boolean tryRecovery) {
        // Anything that is not a definition item gives null.
        if (!isEncodedPattern(stack)) return null;
        // A registry hit returns the original source, including its encoded pattern. On a miss the
        // rebuilt source's pattern stack is empty, so canRestoreSource is false.
        PatternSource source = GhostRegistry.get(stack);
        CompoundTag tag = stack.m_41783_();
        // If no output entry can be read, ofOrNull makes the result null.
        return PatternDetails.ofOrNull(source != null ? source : new PatternSource(
                read(tag.m_128437_("inputs", Tag.TAG_COMPOUND)), read(tag.m_128437_("outputs", Tag.TAG_COMPOUND)),
                tag.m_128471_("net"), ItemStack.f_41583_));
    }

    /**
     * The keys must stay the same as the ones decodePattern reads.
     */
    static void write(CompoundTag tag, PatternSource source) {
        tag.m_128365_("inputs", write(source.inputs()));
        tag.m_128365_("outputs", write(source.outputs()));
        tag.m_128379_("net", source.net());
    }

    private static ListTag write(List<GenericStack> stacks) {
        ListTag list = new ListTag();
        stacks.forEach(stack -> list.add(GenericStack.writeTag(stack)));
        return list;
    }

    /** Entries whose key is unknown are skipped. */
    private static List<GenericStack> read(ListTag list) {
        List<GenericStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GenericStack stack = GenericStack.readTag(list.m_128728_(i));
            // Entries GenericStack.readTag cannot read are dropped, so the list can come out
            // shorter than the tag.
            if (stack != null) stacks.add(stack);
        }
        // Returns an unmodifiable copy.
        return List.copyOf(stacks);
    }
}
