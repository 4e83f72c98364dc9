package proxy;

import static example.ExampleServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest {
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
    }
}
