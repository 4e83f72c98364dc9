package proxy;

import static example.ExampleServer.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.GenericStack;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import proxy.CraftSolver.*;
import proxy.RecursiveProxyCrafter.RejectReason;

class ModTest {
    @Test
    void loadingRegistersTheContentAndStartingWarmsTheIndex() throws Exception {
        loadMod();
        var crafter = new ResourceLocation("vallaria", "recursive_proxy_crafter");
        assertInstanceOf(BaseProxyBlockEntity.class, ForgeRegistries.BLOCKS.getValue(crafter));
        assertInstanceOf(FrameBlock.class, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("vallaria", "proxy_frame")));
        assertNotNull(ForgeRegistries.ITEMS.getValue(crafter));
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("vallaria", "proxy_frame")));
        assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(crafter));
        assertNotNull(ForgeRegistries.MENU_TYPES.getValue(crafter));
        assertNotNull(ModLoadingContext.get().configs.get(ModConfig.Type.COMMON));

        List<String> reports = new CopyOnWriteArrayList<>();
        LogRedirector.install(reports::add);
        var server = startServer();
        tickUntil(server, () -> !reports.isEmpty());
        assertTrue(RecipeIndex.isIndexWarm() && reports.get(0).contains("recipe index built"));
        assertEquals("VallaRia: build a 3x3x3 frame with the recursive proxy crafter in a face centre.",
                login(server).messages.get(0).getString());
    }

    @Test
    void slotCountIsClampedAndUnknownExtraCostsAreSkipped() throws Exception {
        loadMod();
        ContentRegistrar.PATTERN_SLOTS.set(0);
        assertEquals(1, new RecursiveProxyCrafter(CRAFTER, null).patternSlotCount());
        ContentRegistrar.PATTERN_SLOTS.set(40);
        assertEquals(16, new RecursiveProxyCrafter(CRAFTER, null).patternSlotCount());
        ContentRegistrar.EXTRA_COSTS.set(List.of("vallaria:no_such_item=1", "minecraft:bone_meal=2"));
        assertEquals(List.of(stack(BONE_MEAL, 2)), ContentRegistrar.extraCosts());
        ContentRegistrar.PATTERN_SLOTS.set(9);
        ContentRegistrar.EXTRA_COSTS.set(List.of());
    }

    @Test
    void theShellFormsFromEachSideAndNotWithAWrongBlock() throws Exception {
        var level = startServer().m_129783_();
        for (int[] face : MultiblockLayout.faceOffsets()) {
            var centre = new BlockPos(10 * face[0], 64 + 10 * face[1], 10 * face[2]);
            assertTrue(buildFrame(level, centre, centre.m_7918_(face[0], face[1], face[2])).isFormed());
        }
        var crafter = buildFrame(level, CENTRE, CRAFTER);
        BlockPos face = CENTRE.m_7918_(-1, 0, 0);
        var frame = level.m_8055_(face);
        for (var wrong : List.of(level.m_8055_(CENTRE), new Block(null).m_49966_(), level.m_8055_(CRAFTER))) {
            level.m_46597_(face, wrong);
            assertEquals(CraftSolver.SolverState.FORMING, crafter.displayStatus());
            level.m_46597_(face, frame);
            assertTrue(crafter.isFormed());
        }
    }

    @Test
    void aBrokenCrafterDropsItsPatternsAndFlushesItsOutputs() throws Exception {
        Loop loop = new Loop(1000).ready();
        var storage = loop.grid.getStorageService().getInventory();
        storage.capacity = 0;
        assertTrue(loop.grid.pushCraft(loop.grid.getCraftables().get(0)));
        loop.server.tick();
        storage.capacity = 100;
        var state = loop.level.m_8055_(CRAFTER);
        List<ItemStack> drops = Block.m_49874_(state, loop.level, CRAFTER, loop.crafter);
        loop.level.m_7471_(CRAFTER, false);
        assertEquals(6, amount(loop.grid, SEEDS));
        assertEquals(List.of(ContentRegistrar.PROXY_CRAFTER_ITEM.get()), drops.stream().map(ItemStack::m_41720_).toList());

        loop.level.m_46597_(CRAFTER, state);
        BlockItem.m_40582_(loop.level, loop.player, CRAFTER, drops.get(0));
        var placed = (RecursiveProxyCrafter) loop.level.m_7702_(CRAFTER);
        assertEquals(loop.crafter.patternAt(0).m_41783_(), placed.patternAt(0).m_41783_());
    }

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
        assertEquals(source.m_41783_(), loop.crafter.patternAt(0).m_41783_());
    }

    private static Step step(GenericStack in, GenericStack... out) {
        return new Step(List.of(in), List.of(out));
    }

    private static CraftSolver.Solution solve(Step... steps) { return CraftSolver.solve(List.of(steps)); }

    @Test
    void eachStateOfTheSolver() throws Exception {
        loadMod();
        var seed = stack(SEEDS, 1);
        var boneMeal = stack(BONE_MEAL, 1);
        assertEquals(SolverState.EMPTY, solve().state);
        assertEquals(SolverState.NO_CYCLE, solve(step(seed, boneMeal)).state);
        assertEquals(SolverState.NO_CYCLE, solve(step(seed, seed)).state);
        assertEquals(SolverState.NOT_PRODUCTIVE, solve(step(seed, boneMeal), step(boneMeal, seed)).state);
        assertEquals(SolverState.NOT_PRODUCTIVE, solve(step(stack(SEEDS, 2), boneMeal), step(boneMeal, seed, boneMeal)).state);
        assertEquals(SolverState.MULTIPLE_CYCLES, solve(step(seed, stack(SEEDS, 2)), step(boneMeal, stack(BONE_MEAL, 2))).state);

        var selfLoop = CraftSolver.solve(List.of(new Step(List.of(seed, boneMeal), List.of(stack(SEEDS, 3)))));
        assertEquals(Map.of("minecraft:wheat_seeds", seed), selfLoop.requiredSeeds);
        assertEquals(List.of(boneMeal), selfLoop.patterns.get(0).data().inputs());
        assertEquals(List.of(stack(SEEDS, 2)), selfLoop.patterns.get(0).data().outputs());

        var twoSteps = solve(step(seed, stack(BONE_MEAL, 2)), step(boneMeal, seed));
        assertEquals(SolverState.READY, twoSteps.state);
        assertEquals(Map.of("minecraft:wheat_seeds", seed, "minecraft:bone_meal", boneMeal), twoSteps.requiredSeeds);
        assertEquals(List.of(boneMeal), twoSteps.patterns.get(0).data().outputs());
    }

    @Test
    void theSeedPoolKeepsItsSlotAndPerIdBounds() {
        SeedBuffer pool = new SeedBuffer(2, 10, 1, 5);
        assertEquals(10, pool.addItem("a", 15, false));
        assertEquals(4, pool.addItem("b", 4, true));
        assertEquals(Map.of("a", 10L), pool.items());
        assertEquals(4, pool.addItem("b", 4, false));
        assertEquals(0, pool.addItem("c", 1, false));
        assertEquals(5, pool.addFluid("c", 9, false));
        assertEquals(3, pool.removeItem("a", 3, true));
        assertEquals(4, pool.removeItem("b", 7, false));
        assertEquals(Map.of("a", 10L), pool.items());
    }
}
