package proxy;

import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A pattern's inputs and outputs, whether it is net, and the encoded pattern it came from (or empty). */
public record PatternSource(List<GenericStack> inputs, List<GenericStack> outputs, boolean net, ItemStack source) {

    public static PatternSource netOf(List<GenericStack> inputs, List<GenericStack> outputs) {
        return new PatternSource(List.copyOf(inputs), List.copyOf(outputs), true, ItemStack.f_41583_);
    }

    public boolean canRestoreSource() {
        return !source.m_41619_();
    }
}
