package proxy;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Reads AE2 encoded patterns (not the mod's own definition items or ghosts) into steps. */
public final class PatternDecoder {

    public static boolean isAcceptedPattern(ItemStack stack) {
        return !stack.m_150930_(GhostItems.runtimeDefinitionItem()) && !GhostItems.isRuntimeGhost(stack)
                && PatternDetailsHelper.isEncodedPattern(stack);
    }

    /** Null when the stack is not an accepted pattern or AE2 cannot decode it. */
    @Nullable
    public static DecodedPattern decode(ItemStack stack, @Nullable Level level) {
        IPatternDetails details = isAcceptedPattern(stack) ? PatternDetailsHelper.decodePattern(stack, level) : null;
        if (details == null) return null;
        List<GenericStack> inputs = new ArrayList<>();
        for (IPatternDetails.IInput input : details.getInputs()) {
            GenericStack template = input.getPossibleInputs()[0];
            inputs.add(new GenericStack(template.what(), template.amount() * input.getMultiplier()));
        }
        // AE2's primary output first, then the others in pattern order.
        List<GenericStack> outputs = new ArrayList<>(List.of(details.getOutputs()));
        outputs.remove(details.getPrimaryOutput());
        outputs.add(0, details.getPrimaryOutput());
        return new DecodedPattern(List.copyOf(inputs), List.copyOf(outputs), List.of());
    }

    /** A decoded step; catalysts, which the recipe hands back, are inputs and outputs, so seeds. */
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
            return new CraftSolver.Step(inputs, outputs);
        }
    }
}
