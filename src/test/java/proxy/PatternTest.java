package proxy;

import static example.ExampleServer.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import proxy.RecursiveProxyCrafter.RejectReason;

class PatternTest {
    @Test
    void insertionRefusesWhatNoRecipeMakesAndTheReasonExpires() throws Exception {
        Loop loop = new Loop(1000);
        assertEquals(RejectReason.NOT_PATTERN, loop.crafter.checkPatternInsert(0, new ItemStack(SEEDS)));
        assertEquals(RejectReason.INVALID_IO, loop.crafter.checkPatternInsert(0, pattern(SEEDS, BONE_MEAL, SEEDS, 4)));
        long refusedAt = loop.level.m_46467_();
        tickUntil(loop.server, () -> loop.crafter.lastReject() == RejectReason.NONE);
        assertEquals(refusedAt + 70, loop.level.m_46467_());
        assertEquals(CraftSolver.SolverState.READY, loop.insert(pattern(SEEDS, BONE_MEAL, SEEDS, 3)).crafter.solution().state);
    }

    private static boolean verified(List<GenericStack> inputs, GenericStack output) throws Exception {
        return RecipeIndex.isStepVerified(RecipeIndex.of(inputs, List.of(output)), startServer().m_129783_());
    }

    @Test
    void verificationNeedsTheRecipesAmountsAndOutputAndNoExtraInput() throws Exception {
        var seed = stack(SEEDS, 1);
        assertTrue(verified(List.of(seed, stack(BONE_MEAL, 1)), stack(SEEDS, 3)));
        assertFalse(verified(List.of(seed, stack(BONE_MEAL, 2)), stack(SEEDS, 3)));
        assertFalse(verified(List.of(seed, stack(BONE_MEAL, 1)), stack(SEEDS, 2)));
        assertFalse(verified(List.of(seed, stack(BONE_MEAL, 1), seed), stack(SEEDS, 3)));
        var level = startServer().m_129783_();
        assertTrue(RecipeIndex.diagnose(RecipeIndex.of(List.of(seed), List.of(stack(SEEDS, 2))), level).contains("makes 3"));
        assertTrue(RecipeIndex.diagnose(RecipeIndex.of(List.of(seed), List.of(stack(SEEDS, 3))), level).contains("takes 2 ingredients"));
    }

    @Test
    void definitionsDecodeToEqualPatternsAndSavedDefinitionsRestoreTheirSource() throws Exception {
        Loop loop = new Loop(1000).ready();
        PatternDetails net = loop.crafter.solution().patterns.get(0);
        assertEquals(net, PatternDetailsHelper.decodePattern(net.getDefinition(), loop.level));
        // A ghost from an earlier run: the pattern is read from the definition's tag.
        ItemStack earlier = net.getDefinition().toStack();
        earlier.m_41783_().m_128359_(GhostItems.GHOST_TAG, "earlier-run");
        assertEquals(net, PatternDetailsHelper.decodePattern(earlier, loop.level));

        ItemStack source = pattern(SEEDS, BONE_MEAL, SEEDS, 3);
        var single = PatternDetails.ofOrNull(new PatternSource(List.of(), List.of(stack(SEEDS, 3)), false, source));
        CompoundTag slot = new CompoundTag();
        slot.m_128365_("stack", single.getDefinition().toStack().m_41739_(new CompoundTag()));
        ListTag slots = new ListTag();
        slots.add(slot);
        CompoundTag save = new CompoundTag();
        save.m_128365_("vallaria_patterns", slots);
        loop.crafter.m_142466_(save);
        assertTrue(ItemStack.m_150942_(source, loop.crafter.patternAt(0)));
    }

    @Test
    void anItemAndAFluidOfOneNameShareTheirId() throws Exception {
        loadMod();
        Fluid fluid = new Fluid();
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", "wheat_seeds"), fluid);
        assertEquals("minecraft:wheat_seeds", KeyIds.id(AEItemKey.of(SEEDS)));
        assertEquals("minecraft:wheat_seeds", KeyIds.id(AEFluidKey.of(fluid)));
    }
}
