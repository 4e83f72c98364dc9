// Stands in for Forge and the game: loads VallaRia, starts a server, has a player run the crafter.
package example;

import appeng.api.config.Actionable;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.stacks.*;
import appeng.api.storage.MEStorage;
import appeng.integration.modules.igtooltip.TooltipProviders;
import com.vallaria.VallaRia;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import proxy.*;

public final class ExampleServer {
  public static final Item SEEDS = vanilla("wheat_seeds"), BONE_MEAL = vanilla("bone_meal");
  /**
   * CRAFTER is CENTRE shifted by (1, 0, 0). That is the first entry of MultiblockLayout's FACES,
   * and it passes isFaceCenter, since |1| + 0 + 0 == 1.
   */
  public static final BlockPos CENTRE = new BlockPos(0, 64, 0), CRAFTER = CENTRE.m_7918_(1, 0, 0);
  /**
   * Set after the first loadMod call, so later servers in the same JVM reuse the mod that is
   * already loaded.
   */
  private static boolean loaded;

  /**
   * Each call builds a fresh Item and registers it under the minecraft namespace. The one recipe
   * and every pattern here refer to these two instances.
   */
  private static Item vanilla(String name) {
    Item item = new Item(new Item.Properties());
    ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
    return item;
  }

  /** Loads the mod once, as Forge's integrated client does. */
  public static synchronized void loadMod() throws Exception {
    // A repeated call skips the load. loaded is set on either path, and synchronized keeps two
    // threads from loading twice.
    if (!loaded) FMLJavaModLoadingContext.load(VallaRia.class, Dist.CLIENT);
    loaded = true;
  }

  /** A started server whose one recipe makes the loop: a seed and a bone meal give three seeds. */
  public static MinecraftServer startServer() throws Exception {
    // The mod is loaded first so its registrations exist before the server and the starting event.
    loadMod();
    MinecraftServer server = new MinecraftServer();
    // The level's recipes are given a single shapeless recipe: one SEEDS and one BONE_MEAL make
    // three SEEDS.
    server.m_129783_().m_7465_().m_44024_(List.of(new ShapelessRecipe(new ResourceLocation("example", "seeds"),
        new ItemStack(SEEDS, 3), List.of(Ingredient.m_43929_(SEEDS), Ingredient.m_43929_(BONE_MEAL)))));
    // Posted only after the recipe is added, so any listener of ServerStartingEvent already sees
    // it.
    MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    return server;
  }

  public static ServerPlayer login(MinecraftServer server) {
    ServerPlayer player = new ServerPlayer();
    // The player is added to the level before the login event, so handlers of that event can find
    // it there.
    server.m_129783_().m_6907_().add(player);
    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    return player;
  }

  /** The 3x3x3 frame around centre, the crafter at crafterPos; a tick readies it. */
  public static RecursiveProxyCrafter buildFrame(ServerLevel level, BlockPos centre, BlockPos crafterPos) {
    // Index i splits into three offsets, each in -1..1. For example, i = 5 gives (5%3-1, 5/3%3-1,
    // 5/9-1) = (1, 0, -1).
    for (int i = 0; i < 27; i++) {
      BlockPos pos = centre.m_7918_(i % 3 - 1, i / 3 % 3 - 1, i / 9 - 1);
      // Only the cell equal to crafterPos gets the crafter block; every other cell gets a frame
      // block.
      var block = pos.equals(crafterPos) ? BlockRegistrar.PROXY_CRAFTER : BlockRegistrar.FRAME;
      // i == 13 works out to offset (0, 0, 0), the centre itself, so the hollow middle is never
      // set.
      if (i != 13) level.m_46597_(pos, block.get().m_49966_());
    }
    // One server tick runs after every block is placed, so the crafter checks a complete frame.
    level.m_7654_().tick();
    // If crafterPos is not one of the 26 cells placed above, whatever sits there is cast, and the
    // cast can fail.
    return (RecursiveProxyCrafter) level.m_7702_(crafterPos);
  }

  /** An ME grid holding the stacks and power, the crafter on it. */
  public static IGrid connect(RecursiveProxyCrafter crafter, double power, GenericStack... stored) {
    IEnergyService energy = new IEnergyService();
    // Power is put into the energy service before the grid exists, so the crafter finds it the
    // moment it connects.
    energy.injectPower(power, Actionable.MODULATE);
    IGrid grid = new IGrid(new MEStorage(10_000), energy);
    // Every stored stack is inserted before the crafter joins, so the crafter's first view of
    // storage already holds them.
    for (GenericStack s : stored) grid.getStorageService().getInventory().insert(s.what(), s.amount(), Actionable.MODULATE, null);
    grid.connect(crafter.getMainNode());
    return grid;
  }

  public static ItemStack pattern(Item in1, Item in2, Item out, int count) {
    // A processing pattern with one of each input and count of the output. For example, (SEEDS,
    // BONE_MEAL, SEEDS, 3) is the seed loop.
    return PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {stack(in1, 1), stack(in2, 1)},
        new GenericStack[] {stack(out, count)});
  }

  public static GenericStack stack(Item item, long amount) {
    return new GenericStack(AEItemKey.of(item), amount);
  }

  public static long amount(IGrid grid, Item item) {
    // A SIMULATE extract of Long.MAX_VALUE reports how many are stored without removing any.
    return grid.getStorageService().getInventory().extract(AEItemKey.of(item), Long.MAX_VALUE, Actionable.SIMULATE, null);
  }

  /** The player uses the crafter: its window opens on the server and the integrated client. */
  public static void open(ServerPlayer player, ServerLevel level) {
    // This reads the fixed CRAFTER position, not a parameter, so it only reaches a frame built at
    // CRAFTER.
    var state = level.m_8055_(CRAFTER);
    state.m_60734_().m_6227_(state, level, CRAFTER, player, InteractionHand.MAIN_HAND, new BlockHitResult());
  }

  public static void shiftClickIn(ServerPlayer player, RecursiveProxyCrafter crafter, ItemStack pattern) {
    // The pattern is put into player inventory slot 9 and then moved with slot index
    // patternSlotCount(). The crafter's window must already be open through open(), as Loop does.
    player.m_150109_().m_6836_(9, pattern);
    player.f_36096_.m_7648_(player, crafter.patternSlotCount());
  }

  public static List<String> screenLines() {
    GuiGraphics graphics = new GuiGraphics();
    // The current screen renders into a fresh GuiGraphics, and the text it recorded comes back as
    // the lines.
    Minecraft.m_91087_().f_91080_.m_88315_(graphics, 0, 0, 0f);
    return graphics.lines;
  }

  public static void pressSeedButton() {
    ((Button) Minecraft.m_91087_().f_91080_.m_6702_().get(0)).m_5691_();
  }

  public static List<String> tooltip(RecursiveProxyCrafter crafter, ServerPlayer player) {
    // The crafter's tooltip lines are flattened to plain strings, in order.
    return TooltipProviders.load().lines(crafter, player).stream().map(Component::getString).toList();
  }

  /** Ticks the server until done holds; fails after five seconds. */
  public static void tickUntil(MinecraftServer server, BooleanSupplier done) throws InterruptedException {
    // At most 500 passes of one tick plus a 10 ms sleep, about five seconds. done is checked
    // before each tick, so a condition that already holds costs no tick.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      server.tick();
      Thread.sleep(10);
    }
    // done is checked once more after the loop, since the last pass may have made it true.
    if (!done.getAsBoolean()) throw new IllegalStateException("timed out waiting for the server");
  }

  /** A player with the formed crafter open, on a grid holding 5 seeds and 10 bone meal. */
  public static final class Loop {
    /**
     * Field initialisers run in declaration order: server, then level, player and the formed
     * crafter. grid waits for the constructor because it needs power.
     */
    public final MinecraftServer server = startServer();
    public final ServerLevel level = server.m_129783_();
    public final ServerPlayer player = login(server);
    public final RecursiveProxyCrafter crafter = buildFrame(level, CENTRE, CRAFTER);
    public final IGrid grid;

    public Loop(double power) throws Exception {
      // The grid gets 5 seeds and 10 bone meal. The window is then opened so later shift-clicks
      // reach the crafter's menu.
      grid = connect(crafter, power, stack(SEEDS, 5), stack(BONE_MEAL, 10));
      open(player, level);
    }

    public Loop insert(ItemStack pattern) throws Exception {
      shiftClickIn(player, crafter, pattern);
      // Returns once the solver has left SOLVING, whatever state it settles in.
      tickUntil(server, () -> crafter.solution().state != CraftSolver.SolverState.SOLVING);
      return this;
    }

    /** The seed loop's pattern in, its seeds filled. */
    public Loop ready() throws Exception {
      insert(pattern(SEEDS, BONE_MEAL, SEEDS, 3));
      pressSeedButton();
      return this;
    }
  }

  public static void main(String[] args) throws Exception {
    // Starts with 1000 power on the grid.
    Loop loop = new Loop(1000);
    // Reads the first chat message, so it expects the player to have received at least one.
    System.out.println("[chat] " + loop.player.messages.get(0).getString());
    System.out.println("[frame, grid] tooltip " + tooltip(loop.crafter, loop.player) + ", screen " + screenLines());
    loop.insert(pattern(SEEDS, BONE_MEAL, SEEDS, 3));
    System.out.println("[pattern in] screen " + screenLines());
    pressSeedButton();
    System.out.println("[seed button] screen " + screenLines() + ", stored seeds " + amount(loop.grid, SEEDS));
    for (var p : loop.grid.getCraftables()) {
      // Each pattern the grid offers is printed and pushed once.
      System.out.println("[ae2] offered " + List.of(p.getOutputs()) + ", pushed " + loop.grid.pushCraft(p));
    }
    // Needs exactly six stored seeds; a count that steps past six without landing on it ends in a
    // timeout.
    tickUntil(loop.server, () -> amount(loop.grid, SEEDS) == 6);
    System.out.println("[crafted] stored seeds " + amount(loop.grid, SEEDS) + ", bone meal " + amount(loop.grid, BONE_MEAL)
        + ", tooltip " + tooltip(loop.crafter, loop.player));
  }
}
