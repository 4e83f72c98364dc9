package proxy;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** 样板解码：接受 AE2 编码样板（本 mod 的定义物品与幽灵除外），读出输入与主产出。 */
public final class PatternDecoder {

    private PatternDecoder() {}

    public static boolean isAcceptedPattern(ItemStack stack) {
        return !stack.m_41619_()
                && !stack.m_150930_(GhostItems.runtimeDefinitionItem())
                && !GhostItems.isRuntimeGhost(stack)
                && PatternDetailsHelper.isEncodedPattern(stack);
    }

    /** Null when the stack is not an accepted pattern or AE2 cannot decode it. */
    @Nullable
    public static DecodedPattern decode(ItemStack stack, @Nullable Level level) {
        if (!isAcceptedPattern(stack)) return null;
        IPatternDetails details = PatternDetailsHelper.decodePattern(stack, level);
        if (details == null) return null;
        List<GenericStack> inputs = new ArrayList<>();
        for (IPatternDetails.IInput input : details.getInputs()) {
            GenericStack template = input.getPossibleInputs()[0];
            inputs.add(new GenericStack(template.what(), template.amount() * input.getMultiplier()));
        }
        // AE2's primary output first, then the other outputs in pattern order.
        GenericStack primary = details.getPrimaryOutput();
        List<GenericStack> outputs = new ArrayList<>(List.of(primary));
        boolean primarySeen = false;
        for (GenericStack output : details.getOutputs()) {
            if (!primarySeen && output.equals(primary)) {
                primarySeen = true;
            } else {
                outputs.add(output);
            }
        }
        return new DecodedPattern(List.copyOf(inputs), List.copyOf(outputs), List.of());
    }

    /**
     * A decoded step. Catalysts are ingredients the recipe hands back: they stay among the inputs
     * and are returned as outputs of the step, so the solver keeps them as seeds.
     */
    public record DecodedPattern(List<GenericStack> inputs, List<GenericStack> primaryOutputs,
                                 List<GenericStack> catalysts) {

        public boolean isEmpty() {
            return inputs.isEmpty() || primaryOutputs.isEmpty();
        }

        public DecodedPattern withCatalysts(List<GenericStack> catalysts) {
            return new DecodedPattern(inputs, primaryOutputs, List.copyOf(catalysts));
        }

        public CraftSolver.Step toStep() {
            List<GenericStack> outputs = new ArrayList<>(primaryOutputs);
            outputs.addAll(catalysts);
            return new CraftSolver.Step(inputs, List.copyOf(outputs));
        }
    }
}
