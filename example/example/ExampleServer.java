// The host's part, standing in for Forge and the game: loads VallaRia as Forge does, starts a
// server, and has a player build, fill and run the recursive proxy crafter through AE2.
package example;

import appeng.api.config.Actionable;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import proxy.BlockRegistrar;
import proxy.ProxyMenu;
import proxy.RecipeIndex;
import proxy.RecursiveProxyCrafter;

public final class ExampleServer {
    public static final Item SEEDS = vanilla("wheat_seeds");
    public static final Item BONE_MEAL = vanilla("bone_meal");
    /** The shell's centre; the crafter stands at its +x face. */
    public static final BlockPos CENTRE = new BlockPos(0, 64, 0);
    public static final BlockPos CRAFTER = CENTRE.m_7918_(1, 0, 0);
    private static boolean loaded;

    private static Item vanilla(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }

    /** Loads the mod once, as Forge's integrated client does. */
    public static synchronized void loadMod() throws Exception {
        if (!loaded) FMLJavaModLoadingContext.load(VallaRia.class, Dist.CLIENT);
        loaded = true;
    }

    /** Starts a server whose recipes hold the loop: one seed and one bone meal give three seeds. */
    public static MinecraftServer startServer() throws Exception {
        loadMod();
        MinecraftServer server = new MinecraftServer();
        server.m_129783_().m_7465_().m_44024_(List.of(new ShapelessRecipe(new ResourceLocation("example", "seeds"),
                new ItemStack(SEEDS, 3), List.of(Ingredient.m_43929_(SEEDS), Ingredient.m_43929_(BONE_MEAL)))));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    public static ServerPlayer login(MinecraftServer server) {
        ServerPlayer player = new ServerPlayer();
        server.m_129783_().m_6907_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The 3x3x3 shell of frame blocks around centre with the crafter at crafterPos; a tick readies it. */
    public static RecursiveProxyCrafter buildFrame(ServerLevel level, BlockPos centre, BlockPos crafterPos) {
        for (int i = 0; i < 27; i++) {
            BlockPos pos = centre.m_7918_(i % 3 - 1, i / 3 % 3 - 1, i / 9 - 1);
            var block = pos.equals(crafterPos) ? BlockRegistrar.PROXY_CRAFTER : BlockRegistrar.FRAME;
            if (i != 13) level.m_46597_(pos, block.get().m_49966_());
        }
        level.m_7654_().tick();
        return (RecursiveProxyCrafter) level.m_7702_(crafterPos);
    }

    /** An ME grid holding the given stacks and power, with the crafter's node on it. */
    public static IGrid connect(RecursiveProxyCrafter crafter, double power, GenericStack... stored) {
        IEnergyService energy = new IEnergyService();
        energy.injectPower(power, Actionable.MODULATE);
        IGrid grid = new IGrid(new MEStorage(10_000), energy);
        for (GenericStack s : stored) grid.getStorageService().getInventory().insert(s.what(), s.amount(), Actionable.MODULATE, null);
        grid.connect(crafter.getMainNode());
        return grid;
    }

    public static ItemStack pattern(Item in1, Item in2, Item out, int count) {
        return PatternDetailsHelper.encodeProcessingPattern(
                new GenericStack[] {stack(in1, 1), stack(in2, 1)}, new GenericStack[] {stack(out, count)});
    }

    public static GenericStack stack(Item item, long amount) {
        return new GenericStack(AEItemKey.of(item), amount);
    }

    public static long amount(IGrid grid, Item item) {
        return grid.getStorageService().getInventory().extract(AEItemKey.of(item), Long.MAX_VALUE, Actionable.SIMULATE, null);
    }

    /** The player uses the crafter's block: its menu opens, and its screen on the integrated client. */
    public static ProxyMenu open(ServerPlayer player, ServerLevel level) {
        var state = level.m_8055_(CRAFTER);
        state.m_60734_().m_6227_(state, level, CRAFTER, player, InteractionHand.MAIN_HAND, new BlockHitResult());
        return (ProxyMenu) player.f_36096_;
    }

    /** The player shift-clicks a pattern from the inventory into the crafter's slots. */
    public static void shiftClickIn(ServerPlayer player, RecursiveProxyCrafter crafter, ItemStack pattern) {
        player.m_150109_().m_6836_(9, pattern);
        player.f_36096_.m_7648_(player, crafter.patternSlotCount());
    }

    public static List<String> screenLines() {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.m_91087_().f_91080_.m_88315_(graphics, 0, 0, 0f);
        return graphics.lines;
    }

    public static void pressSeedButton() {
        Minecraft.m_91087_().f_91080_.m_6702_().stream().filter(Button.class::isInstance)
                .map(Button.class::cast).findFirst().orElseThrow().m_5691_();
    }

    public static List<String> tooltip(RecursiveProxyCrafter crafter, ServerPlayer player) {
        return TooltipProviders.load().lines(crafter, player).stream().map(Component::getString).toList();
    }

    /** Ticks the server until done holds, giving background work time; fails after five seconds. */
    public static void tickUntil(MinecraftServer server, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            server.tick();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) throw new IllegalStateException("timed out waiting for the server");
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = startServer();
        ServerLevel level = server.m_129783_();
        tickUntil(server, RecipeIndex::isIndexWarm);
        System.out.println("[server] started; recipe index warm = " + RecipeIndex.isIndexWarm());

        ServerPlayer player = login(server);
        player.messages.forEach(m -> System.out.println("[chat] " + m.getString()));

        RecursiveProxyCrafter crafter = buildFrame(level, CENTRE, CRAFTER);
        tickUntil(server, crafter::isFormed);
        System.out.println("[world] frame built, crafter formed = " + crafter.isFormed());
        System.out.println("[tooltip] " + tooltip(crafter, player));

        IGrid grid = connect(crafter, 1000, stack(SEEDS, 5), stack(BONE_MEAL, 10));
        System.out.println("[ae2] connected; storage: seeds " + amount(grid, SEEDS) + ", bone meal " + amount(grid, BONE_MEAL));
        System.out.println("[tooltip] " + tooltip(crafter, player));

        open(player, level);
        System.out.println("[screen] " + screenLines());
        shiftClickIn(player, crafter, pattern(SEEDS, BONE_MEAL, SEEDS, 3));
        tickUntil(server, () -> crafter.solution().state != proxy.CraftSolver.SolverState.SOLVING);
        System.out.println("[screen] after inserting the pattern: " + screenLines());

        pressSeedButton();
        System.out.println("[screen] after the seed button: " + screenLines());
        System.out.println("[ae2] storage: seeds " + amount(grid, SEEDS) + ", bone meal " + amount(grid, BONE_MEAL));

        var patterns = grid.getCraftables();
        System.out.println("[ae2] crafter offers: " + patterns.stream()
                .map(p -> List.of(p.getInputs()).stream().map(i -> i.getPossibleInputs()[0]).toList() + " -> " + List.of(p.getOutputs())).toList());
        System.out.println("[ae2] pushed: " + grid.pushCraft(patterns.get(0)));
        tickUntil(server, () -> amount(grid, SEEDS) == 6);
        System.out.println("[ae2] storage: seeds " + amount(grid, SEEDS) + ", bone meal " + amount(grid, BONE_MEAL));
        System.out.println("[tooltip] " + tooltip(crafter, player));
        System.out.println("[screen] " + screenLines());
    }
}
