package proxy;

import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * 样板数据：输入、输出、是否为净样板，以及它来自的编码样板（若有，否则为空栈）。
 */
public record PatternSource(List<GenericStack> inputs, List<GenericStack> outputs, boolean net, ItemStack source) {

    public static PatternSource netOf(List<GenericStack> inputs, List<GenericStack> outputs) {
        return new PatternSource(List.copyOf(inputs), List.copyOf(outputs), true, ItemStack.f_41583_);
    }

    public boolean canRestoreSource() {
        return !source.m_41619_();
    }
}
