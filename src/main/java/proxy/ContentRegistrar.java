package proxy;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import com.vallaria.VallaRia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 内容注册：物品、容器与通用配置（方块见 {@link BlockRegistrar}，方块实体见 {@link EventRegistrar}）。 */
public final class ContentRegistrar {

    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, VallaRia.MOD_ID);
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, VallaRia.MOD_ID);

    public static final RegistryObject<Item> PROXY_CRAFTER_ITEM = ITEMS.register("recursive_proxy_crafter",
            () -> new BlockItem(BlockRegistrar.PROXY_CRAFTER.get(), new Item.Properties()));
    public static final RegistryObject<Item> FRAME_ITEM = ITEMS.register("proxy_frame",
            () -> new BlockItem(BlockRegistrar.FRAME.get(), new Item.Properties()));
    /** Carries the crafter's patterns to AE2 (see {@link PatternDetails#getDefinition()}). */
    public static final RegistryObject<Item> RUNTIME_DEFINITION =
            ITEMS.register("runtime_definition", () -> new Item(new Item.Properties()));
    public static final RegistryObject<MenuType<ProxyMenu>> PROXY_MENU =
            MENUS.register("recursive_proxy_crafter", () -> IForgeMenuType.create(ProxyMenu::new));

    // Common config. The crafter clamps patternSlots to 1–16 itself, so any value passes here.
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.ConfigValue<Integer> PATTERN_SLOTS = BUILDER.define("patternSlots", 9);
    public static final ForgeConfigSpec.ConfigValue<Double> IDLE_POWER_AE = BUILDER.define("idlePowerAe", 1.0);
    public static final ForgeConfigSpec.ConfigValue<Double> CRAFT_POWER_AE = BUILDER.define("craftPowerAe", 50.0);
    public static final ForgeConfigSpec.ConfigValue<Integer> CRAFT_POWER_FE = BUILDER.define("craftPowerFe", 0);
    public static final ForgeConfigSpec.ConfigValue<Boolean> ALLOW_ME_NETWORK_FE =
            BUILDER.define("allowMeNetworkFe", false);
    /** Entries "item_id=amount", e.g. "minecraft:redstone=1", added to every advertised pattern's inputs. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_COSTS = BUILDER.defineList(
            "extraCosts", List.of(), o -> o instanceof String s && s.matches("[^=]+=\\d+"));
    private static final ForgeConfigSpec SPEC = BUILDER.build();

    private ContentRegistrar() {}

    public static void register() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        MENUS.register(bus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC);
    }

    public static int patternSlots() {
        return PATTERN_SLOTS.get();
    }

    public static double idlePowerAe() {
        return IDLE_POWER_AE.get();
    }

    public static double craftPowerAe() {
        return CRAFT_POWER_AE.get();
    }

    public static int craftPowerFe() {
        return CRAFT_POWER_FE.get();
    }

    public static boolean allowMeNetworkFe() {
        return ALLOW_ME_NETWORK_FE.get();
    }

    /** Extra costs as AE2 item stacks; an unknown item id is skipped with a warning. */
    public static List<GenericStack> extraCosts() {
        List<GenericStack> costs = new ArrayList<>();
        for (String entry : EXTRA_COSTS.get()) {
            String[] parts = entry.split("=");
            ResourceLocation id = ResourceLocation.m_135820_(parts[0].trim());
            if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) {
                VallaRia.LOGGER.warn("[VallaRia][config] extraCosts: unknown item {}, skipped", parts[0]);
                continue;
            }
            costs.add(new GenericStack(AEItemKey.of(ForgeRegistries.ITEMS.getValue(id)), Long.parseLong(parts[1])));
        }
        return List.copyOf(costs);
    }
}
