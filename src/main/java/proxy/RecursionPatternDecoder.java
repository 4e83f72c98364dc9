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

/**
 * AE2 解码器：把运行时定义物品还原为 {@link PatternDetails}，使 AE2 能保存用到本机样板的合成任务。
 * A registered ghost gives back its source; otherwise the pattern is read from the item's tag.
 */
public final class RecursionPatternDecoder implements IPatternDetailsDecoder {

    public static final RecursionPatternDecoder DECODER = new RecursionPatternDecoder();

    private static final String INPUTS_TAG = "inputs";
    private static final String OUTPUTS_TAG = "outputs";
    private static final String NET_TAG = "net";

    private RecursionPatternDecoder() {}

    @Override
    public boolean isEncodedPattern(ItemStack stack) {
        return stack.m_150930_(GhostItems.runtimeDefinitionItem()) && GhostItems.isRuntimeGhost(stack);
    }

    @Override
    public IPatternDetails decodePattern(AEItemKey what, Level level) {
        return decodePattern(what.toStack(), level, false);
    }

    @Override
    public IPatternDetails decodePattern(ItemStack stack, Level level, boolean tryRecovery) {
        if (!isEncodedPattern(stack)) return null;
        PatternSource source = GhostRegistry.get(stack);
        if (source == null) {
            CompoundTag tag = stack.m_41783_();
            source = new PatternSource(read(tag.m_128437_(INPUTS_TAG, Tag.TAG_COMPOUND)),
                    read(tag.m_128437_(OUTPUTS_TAG, Tag.TAG_COMPOUND)), tag.m_128471_(NET_TAG), ItemStack.f_41583_);
        }
        return PatternDetails.ofOrNull(source);
    }

    static void write(CompoundTag tag, PatternSource source) {
        tag.m_128365_(INPUTS_TAG, write(source.inputs()));
        tag.m_128365_(OUTPUTS_TAG, write(source.outputs()));
        tag.m_128379_(NET_TAG, source.net());
    }

    private static ListTag write(List<GenericStack> stacks) {
        ListTag list = new ListTag();
        for (GenericStack stack : stacks) list.add(GenericStack.writeTag(stack));
        return list;
    }

    /** Entries whose key is unknown are skipped. */
    private static List<GenericStack> read(ListTag list) {
        List<GenericStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GenericStack stack = GenericStack.readTag(list.m_128728_(i));
            if (stack != null) stacks.add(stack);
        }
        return List.copyOf(stacks);
    }
}
