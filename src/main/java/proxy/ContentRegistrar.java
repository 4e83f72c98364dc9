/*
 * Declares the items, the crafter's menu type and the common config spec, then registers all three
 * when register() runs. The item suppliers call BlockRegistrar's get(), so the blocks must already
 * be registered when items are. The static getters read live config values, and extraCosts turns
 * its "id=amount" strings into AE stacks, skipping ids not in the item registry.
 */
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
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Items, the menu type and the common config; blocks are {@link BlockRegistrar}'s. */
public final class ContentRegistrar {

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, VallaRia.MOD_ID);
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, VallaRia.MOD_ID);

    /**
     * get() runs only when the item is built, which Forge does after blocks are registered.
     */
    public static final RegistryObject<Item> PROXY_CRAFTER_ITEM = ITEMS.register("recursive_proxy_crafter",
            () -> new BlockItem(BlockRegistrar.PROXY_CRAFTER.get(), new Item.Properties()));
    public static final RegistryObject<Item> FRAME_ITEM = ITEMS.register("proxy_frame",
            () -> new BlockItem(BlockRegistrar.FRAME.get(), new Item.Properties()));
    /** Carries the crafter's patterns to AE2. */
    public static final RegistryObject<Item> RUNTIME_DEFINITION =
            ITEMS.register("runtime_definition", () -> new Item(new Item.Properties()));
    /**
     * ProxyMenu::new is the client-side factory that reads the data the crafter writes when its
     * window opens.
     */
    public static final RegistryObject<MenuType<ProxyMenu>> PROXY_MENU =
            MENUS.register("recursive_proxy_crafter", () -> IForgeMenuType.create(ProxyMenu::new));

    // The crafter clamps patternSlots to 1–16 itself, so the spec takes any value.
    private static final ForgeConfigSpec.Builder CONFIG = new ForgeConfigSpec.Builder();
    /**
     * Defaults: 9 pattern slots, 1.0 AE idle, 50.0 AE per craft, 0 FE per craft, and ME network FE
     * off.
     */
    public static final ForgeConfigSpec.ConfigValue<Integer> PATTERN_SLOTS = CONFIG.define("patternSlots", 9);
    public static final ForgeConfigSpec.ConfigValue<Double> IDLE_POWER_AE = CONFIG.define("idlePowerAe", 1.0);
    public static final ForgeConfigSpec.ConfigValue<Double> CRAFT_POWER_AE = CONFIG.define("craftPowerAe", 50.0);
    public static final ForgeConfigSpec.ConfigValue<Integer> CRAFT_POWER_FE = CONFIG.define("craftPowerFe", 0);
    public static final ForgeConfigSpec.ConfigValue<Boolean> ALLOW_ME_NETWORK_FE = CONFIG.define("allowMeNetworkFe", false);
    /** "item_id=amount" entries, e.g. "minecraft:redstone=1". */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_COSTS = CONFIG.defineList(
            "extraCosts", List.of(), entry -> entry instanceof String s && s.matches("[^=]+=\\d+"));

    /**
     * The items and menus go on the mod bus. The spec is built only here, after every define above
     * has run.
     */
    public static void register() {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        MENUS.register(bus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CONFIG.build());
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

    /** An unknown item id is skipped with a warning. */
    public static List<GenericStack> extraCosts() {
        List<GenericStack> costs = new ArrayList<>();
        // The validator only lets through entries that match "[^=]+=\d+", so each entry has a name
        // and a digit run.
        for (String entry : EXTRA_COSTS.get()) {
            // For example, "minecraft:redstone=1" splits into ["minecraft:redstone", "1"] and
            // yields a stack of one redstone.
            String[] parts = entry.split("=");
            ResourceLocation id = ResourceLocation.m_135820_(parts[0]);
            // A null id is handled like an id missing from the item registry: the entry is logged
            // and skipped.
            if (id != null && ForgeRegistries.ITEMS.containsKey(id)) {
                costs.add(new GenericStack(AEItemKey.of(ForgeRegistries.ITEMS.getValue(id)), Long.parseLong(parts[1])));
            } else {
                VallaRia.LOGGER.warn("[VallaRia][config] extraCosts: unknown item {}, skipped", parts[0]);
            }
        }
        return costs;
    }
}
