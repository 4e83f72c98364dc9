/*
 * Wraps a PatternSource as an AE2 processing pattern. Each input stack becomes its own IInput with
 * one choice and multiplier 1, and the outputs are the source's outputs. getDefinition builds the
 * definition item once, registers the source in GhostRegistry and writes the same data with
 * RecursionPatternDecoder.write, so the decoder can rebuild an equal pattern. Equality and hashing
 * use only the source, so the cached definition never affects them.
 */
package proxy;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** The mod's AE2 pattern over a {@link PatternSource}; equal when their data are. */
public final class PatternDetails implements IPatternDetails {

    private final PatternSource data;
    /**
     * Null until the first getDefinition call, then reused.
     */
    private AEItemKey definition;

    private PatternDetails(PatternSource data) {
        this.data = data;
    }

    /** Null when the source has no outputs. */
    @Nullable
    public static PatternDetails ofOrNull(PatternSource source) {
        // A source without outputs gives null, so callers must check for it before handing the
        // pattern to AE2.
        return source.outputs().isEmpty() ? null : new PatternDetails(source);
    }

    public PatternSource data() {
        return data;
    }

    public boolean isNet() {
        return data.net();
    }

    /** The runtime definition item carrying this pattern; its ghost id registers the source. */
    @Override
    public synchronized AEItemKey getDefinition() {
        // The method is synchronized, so callers on different threads get one key, and the source
        // is registered only once per instance.
        if (definition == null) {
            ItemStack stack = new ItemStack(GhostItems.runtimeDefinitionItem());
            // The id returned by the registry is stored under GHOST_TAG; the decoder looks the
            // live source up by this id.
            stack.m_41784_().m_128359_(GhostItems.GHOST_TAG, GhostRegistry.register(data));
            // This copy of inputs, outputs and net flag lets the decoder rebuild the pattern when
            // the ghost id is not in the registry, for example a stale id.
            RecursionPatternDecoder.write(stack.m_41784_(), data);
            definition = AEItemKey.of(stack);
        }
        return definition;
    }

    @Override
    public IInput[] getInputs() {
        // Builds a new array on each call, one IInput per input stack, in list order.
        return data.inputs().stream().map(Input::new).toArray(IInput[]::new);
    }

    @Override
    public GenericStack[] getOutputs() {
        return data.outputs().toArray(GenericStack[]::new);
    }

    @Override
    public boolean equals(Object o) {
        // A pattern decoded from this definition is built from an equal source, so it compares
        // equal to this one.
        return o instanceof PatternDetails other && other.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    /**
     * The only accepted stack is the one given, taken once per craft, so the amount per craft is
     * the stack's own amount.
     */
    private record Input(GenericStack stack) implements IInput {
        @Override
        public GenericStack[] getPossibleInputs() {
            return new GenericStack[] {stack};
        }

        @Override
        public long getMultiplier() {
            return 1L;
        }

        // AE2 also asks each input these two.
        public boolean isValid(AEKey input, Level level) {
            // Only the exact key is accepted; the level is not consulted.
            return stack.what().equals(input);
        }

        public AEKey getRemainingKey(AEKey template) {
            return null;
        }
    }
}
