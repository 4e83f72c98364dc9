/*
 * Tests the mod from loading to solving: the catalyst seed once the recipe index warms, content
 * and config registration, clamping of config values, multiblock forming, drops and output
 * flushing when broken, insertion refusal and its expiry, recipe verification, decoding of
 * definitions, each solver state, and the seed pool's bounds. Method order matters only for the
 * first test, which must see a cold index. Config values changed here are set back at the end of
 * each test.
 */
package proxy;

import static example.ExampleServer.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.GenericStack;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.*;
import org.junit.jupiter.api.*;
import proxy.CraftSolver.*;
import proxy.RecursiveProxyCrafter.RejectReason;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModTest {
  @Test
  @Order(1) // First in its JVM, so that the recipe index is still cold.
  void aCatalystDecodedWhileTheIndexIsColdBecomesASeedOnceItIsWarm() throws Exception {
    loadMod();
    // An extra item used as the recipe's third ingredient; its m_41469_ returns the item itself.
    Item whetstone = new Item(new Item.Properties()) {
      @Override
      public Item m_41469_() { return this; }
    };
    ForgeRegistries.ITEMS.register(new ResourceLocation("example", "whetstone"), whetstone);
    var server = new MinecraftServer();
    // A shapeless recipe taking seed, bone meal and whetstone and making 3 seeds, so the pattern
    // below verifies.
    server.m_129783_().m_7465_().m_44024_(List.of(new ShapelessRecipe(new ResourceLocation("example", "sharp"),
        new ItemStack(SEEDS, 3), List.of(Ingredient.m_43929_(SEEDS), Ingredient.m_43929_(BONE_MEAL), Ingredient.m_43929_(whetstone)))));
    server.m_129783_().m_46597_(CRAFTER, BlockRegistrar.PROXY_CRAFTER.get().m_49966_());
    var crafter = (RecursiveProxyCrafter) server.m_129783_().m_7702_(CRAFTER);
    assertTrue(crafter.setPattern(0, PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {stack(SEEDS, 1),
        stack(BONE_MEAL, 1), stack(whetstone, 1)}, new GenericStack[] {stack(SEEDS, 3)})));
    // Right after insertion the index has not yet been built.
    assertFalse(RecipeIndex.isIndexWarm());
    // Once warm, the whetstone becomes a required seed and drops out of the net inputs, leaving 1
    // bone meal in and 2 seeds out.
    tickUntil(server, () -> crafter.requiredSeeds().containsKey("example:whetstone"));
    assertEquals(List.of(stack(BONE_MEAL, 1)), crafter.netInputs());
    assertEquals(List.of(stack(SEEDS, 2)), crafter.netOutputs());
    var loaded = new RecursiveProxyCrafter(CRAFTER, null);
    // A crafter loaded before it has a level must reach the same result once the level is set and
    // onReady runs.
    loaded.m_142466_(crafter.m_187482_()); // read from disk, no level yet
    loaded.m_142339_(server.m_129783_());
    loaded.onReady();
    tickUntil(server, () -> loaded.requiredSeeds().containsKey("example:whetstone"));
  }

  @Test
  void loadingRegistersTheContentAndStartingWarmsTheIndex() throws Exception {
    loadMod();
    var id = new ResourceLocation("vallaria", "recursive_proxy_crafter");
    assertInstanceOf(BaseProxyBlockEntity.class, ForgeRegistries.BLOCKS.getValue(id));
    assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id));
    assertNotNull(ModLoadingContext.get().configs.get(ModConfig.Type.COMMON));
    List<String> reports = new Vector<>();
    // Captures log reports so the test can wait for the index-built message.
    LogRedirector.install(reports::add);
    var server = startServer();
    tickUntil(server, () -> !reports.isEmpty());
    assertTrue(RecipeIndex.isIndexWarm() && reports.get(0).contains("recipe index built"));
    assertTrue(login(server).messages.get(0).getString().startsWith("VallaRia: put the recursive"));
  }

  @Test
  void slotCountIsClampedAndUnknownExtraCostsAreSkipped() throws Exception {
    loadMod();
    // A slot count of 0 is raised to 1, and 40 is lowered to 16.
    ContentRegistrar.PATTERN_SLOTS.set(0);
    assertEquals(1, new RecursiveProxyCrafter(CRAFTER, null).patternSlotCount());
    ContentRegistrar.PATTERN_SLOTS.set(40);
    assertEquals(16, new RecursiveProxyCrafter(CRAFTER, null).patternSlotCount());
    // The unknown item is skipped and the known cost is kept.
    ContentRegistrar.EXTRA_COSTS.set(List.of("vallaria:no_such_item=1", "minecraft:bone_meal=2"));
    assertEquals(List.of(stack(BONE_MEAL, 2)), ContentRegistrar.extraCosts());
    // Sets the config back for the tests that follow.
    ContentRegistrar.PATTERN_SLOTS.set(9);
    ContentRegistrar.EXTRA_COSTS.set(List.of());
  }

  @Test
  void theShellFormsFromEachSideAndNotWithAWrongBlock() throws Exception {
    var loop = new Loop(1000).ready();
    var level = loop.level;
    // For each face offset, a frame is built around a centre 10 blocks out along that offset, with
    // the crafter one step past the centre, and it must form.
    for (int[] f : MultiblockLayout.faceOffsets()) {
      var centre = new BlockPos(10 * f[0], 64 + 10 * f[1], 10 * f[2]);
      assertTrue(buildFrame(level, centre, centre.m_7918_(f[0], f[1], f[2])).isFormed());
    }
    var crafter = loop.crafter;
    BlockPos face = CENTRE.m_7918_(-1, 0, 0);
    var frame = level.m_8055_(face);
    // Putting the centre's or the crafter's block in a face position opens the shell. Putting the
    // frame block back reforms it, and the seeds are ready again.
    for (var wrong : List.of(level.m_8055_(CENTRE), level.m_8055_(CRAFTER))) {
      level.m_46597_(face, wrong);
      assertEquals(SolverState.FORMING, crafter.displayStatus());
      loop.grid.connect(crafter.getMainNode()); // the grid reboots while the shell is open
      level.m_46597_(face, frame);
      assertTrue(crafter.seedsReady());
    }
  }

  @Test
  void aBrokenCrafterDropsItsPatternsAndFlushesItsOutputs() throws Exception {
    var loop = new Loop(1000).ready();
    // With no storage room, the craft's outputs stay inside the crafter.
    loop.grid.getStorageService().getInventory().capacity = 0;
    assertTrue(loop.grid.pushCraft(loop.grid.getCraftables().get(0)));
    loop.server.tick();
    loop.grid.getStorageService().getInventory().capacity = 100;
    var state = loop.level.m_8055_(CRAFTER);
    // Drops are computed before removal; removing the block then flushes the held outputs, and
    // seeds reach 6.
    List<ItemStack> drops = Block.m_49874_(state, loop.level, CRAFTER, loop.crafter);
    loop.level.m_7471_(CRAFTER, false);
    assertEquals(6, amount(loop.grid, SEEDS));
    assertEquals(List.of(ContentRegistrar.PROXY_CRAFTER_ITEM.get()), drops.stream().map(ItemStack::m_41720_).toList());
    loop.level.m_46597_(CRAFTER, state);
    // Placing the dropped crafter item restores the pattern in slot 0.
    BlockItem.m_40582_(loop.level, loop.player, CRAFTER, drops.get(0));
    var placed = (RecursiveProxyCrafter) loop.level.m_7702_(CRAFTER);
    assertEquals(loop.crafter.patternAt(0).m_41783_(), placed.patternAt(0).m_41783_());
  }

  @Test
  void insertionRefusesWhatNoRecipeMakesAndTheReasonExpires() throws Exception {
    var loop = new Loop(1000);
    assertEquals(RejectReason.NOT_PATTERN, loop.crafter.checkPatternInsert(0, new ItemStack(SEEDS)));
    // Asking for 4 seeds matches no recipe, so the pattern is refused with INVALID_IO.
    assertEquals(RejectReason.INVALID_IO, loop.crafter.checkPatternInsert(0, pattern(SEEDS, BONE_MEAL, SEEDS, 4)));
    long refusedAt = loop.level.m_46467_();
    tickUntil(loop.server, () -> loop.crafter.lastReject() == RejectReason.NONE);
    // The refusal reason clears 70 ticks after it was set.
    assertEquals(refusedAt + 70, loop.level.m_46467_());
    assertEquals(SolverState.READY, loop.insert(pattern(SEEDS, BONE_MEAL, SEEDS, 3)).crafter.solution().state);
  }

  @Test
  void verificationNeedsTheRecipesAmountsAndOutputAndNoExtraInput() throws Exception {
    var level = startServer().m_129783_();
    var seed = stack(SEEDS, 1);
    var three = List.of(stack(SEEDS, 3));
    // Exact amounts pass; 2 bone meal, a single-seed output, or an extra seed each fail.
    assertTrue(RecipeIndex.isStepVerified(RecipeIndex.of(List.of(seed, stack(BONE_MEAL, 1)), three), level));
    assertFalse(RecipeIndex.isStepVerified(RecipeIndex.of(List.of(seed, stack(BONE_MEAL, 2)), three), level));
    assertFalse(RecipeIndex.isStepVerified(RecipeIndex.of(List.of(seed, stack(BONE_MEAL, 1)), List.of(seed)), level));
    assertFalse(RecipeIndex.isStepVerified(RecipeIndex.of(List.of(seed, stack(BONE_MEAL, 1), seed), three), level));
    // The nearest recipe makes 3, so a single-seed output is reported by count; with 3 seeds out,
    // the ingredient count is reported.
    assertTrue(RecipeIndex.diagnose(RecipeIndex.of(List.of(seed), List.of(seed)), level).contains("makes 3"));
    assertTrue(RecipeIndex.diagnose(RecipeIndex.of(List.of(seed), three), level).contains("takes 2 ingredients"));
  }

  @Test
  void definitionsDecodeToEqualPatternsAndSavedDefinitionsRestoreTheirSource() throws Exception {
    var loop = new Loop(1000).ready();
    PatternDetails net = loop.crafter.solution().patterns.get(0);
    // A definition decodes to a pattern equal to the one it came from.
    assertEquals(net, PatternDetailsHelper.decodePattern(net.getDefinition(), loop.level));
    // A ghost from an earlier run: the pattern is read from the definition's tag.
    ItemStack earlier = net.getDefinition().toStack();
    // A stale ghost id makes the decoder rebuild the pattern from the definition's tag, still
    // equal.
    earlier.m_41783_().m_128359_(GhostItems.GHOST_TAG, "earlier-run");
    assertEquals(net, PatternDetailsHelper.decodePattern(earlier, loop.level));

    ItemStack source = pattern(SEEDS, BONE_MEAL, SEEDS, 3);
    var single = PatternDetails.ofOrNull(new PatternSource(List.of(), List.of(stack(SEEDS, 3)), false, source));
    CompoundTag save = loop.crafter.m_187482_();
    // Puts a non-net definition into the saved slot 0. After loading, the slot holds the encoded
    // pattern that the definition's source came from.
    save.m_128437_("vallaria_patterns", 10).m_128728_(0).m_128365_("stack", single.getDefinition().toStack().m_41739_(new CompoundTag()));
    loop.crafter.m_142466_(save);
    assertEquals(source.m_41783_(), loop.crafter.patternAt(0).m_41783_());
  }

  /**
   * The first stack of each array is the step's single input; the rest are its outputs.
   */
  private static Solution solve(GenericStack[]... steps) {
    return CraftSolver.solve(Arrays.stream(steps).map(s -> new Step(List.of(s[0]), List.of(s).subList(1, s.length))).toList());
  }

  @Test
  void eachStateOfTheSolver() throws Exception {
    loadMod();
    var seed = stack(SEEDS, 1);
    var boneMeal = stack(BONE_MEAL, 1);
    GenericStack[] seedToMeal = {seed, boneMeal};
    assertEquals(SolverState.EMPTY, solve().state);
    // A single step, or a seed that only turns into itself, forms no cycle.
    assertEquals(SolverState.NO_CYCLE, solve(seedToMeal).state);
    assertEquals(SolverState.NO_CYCLE, solve(new GenericStack[] {seed, seed}).state);
    // Two steps that only trade one item for the other, or lose items, are not productive.
    assertEquals(SolverState.NOT_PRODUCTIVE, solve(seedToMeal, new GenericStack[] {boneMeal, seed}).state);
    assertEquals(SolverState.NOT_PRODUCTIVE, solve(new GenericStack[] {stack(SEEDS, 2), boneMeal},
        new GenericStack[] {boneMeal, seed, boneMeal}).state);
    // Two separate self-loops give multiple cycles.
    assertEquals(SolverState.MULTIPLE_CYCLES, solve(new GenericStack[] {seed, stack(SEEDS, 2)},
        new GenericStack[] {boneMeal, stack(BONE_MEAL, 2)}).state);

    var selfLoop = CraftSolver.solve(List.of(new Step(List.of(seed, boneMeal), List.of(stack(SEEDS, 3)))));
    // A self-loop needs one seed held and nets 1 bone meal to 2 seeds.
    assertEquals(Map.of("minecraft:wheat_seeds", seed), selfLoop.requiredSeeds);
    assertEquals(PatternSource.netOf(List.of(boneMeal), List.of(stack(SEEDS, 2))), selfLoop.patterns.get(0).data());
    var twoSteps = solve(new GenericStack[] {seed, stack(BONE_MEAL, 2)}, new GenericStack[] {boneMeal, seed});
    // Each item the two-step cycle passes through is a required seed, and the net pattern makes 1
    // bone meal from nothing.
    assertEquals(Map.of("minecraft:wheat_seeds", seed, "minecraft:bone_meal", boneMeal), twoSteps.requiredSeeds);
    assertEquals(PatternSource.netOf(List.of(), List.of(boneMeal)), twoSteps.patterns.get(0).data());
  }

  @Test
  void theSeedPoolKeepsItsSlotAndPerIdBounds() {
    // Items get 2 slots of at most 10 each, and fluids get 1 slot of at most 5.
    SeedBuffer pool = new SeedBuffer(2, 10, 1, 5);
    assertEquals(10, pool.addItem("a", 15, false));
    assertEquals(4, pool.addItem("b", 4, true));
    assertEquals(4, pool.addItem("b", 4, false));
    // Both item slots are in use, so a third id gets nothing; the fluid pool takes "c" separately.
    assertEquals(0, pool.addItem("c", 1, false));
    assertEquals(5, pool.addFluid("c", 9, false));
    assertEquals(3, pool.removeItem("a", 3, true));
    assertEquals(4, pool.removeItem("b", 7, false));
    // The simulated removal left "a" at 10, and draining "b" freed its slot.
    assertEquals(Map.of("a", 10L), pool.items());
  }
}
