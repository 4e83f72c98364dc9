package proxy;

import static example.ExampleServer.*;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Alone in its JVM, so that the recipe index is still cold. */
class CatalystTest {
  @Test
  void aCatalystDecodedWhileTheIndexIsColdBecomesASeedOnceItIsWarm() throws Exception {
    loadMod();
    Item whetstone = new Item(new Item.Properties()) {
      @Override
      public Item m_41469_() { return this; }
    };
    ForgeRegistries.ITEMS.register(new ResourceLocation("example", "whetstone"), whetstone);
    var server = new MinecraftServer();
    server.m_129783_().m_7465_().m_44024_(List.of(new ShapelessRecipe(new ResourceLocation("example", "sharp"),
        new ItemStack(SEEDS, 3), List.of(Ingredient.m_43929_(SEEDS, whetstone), Ingredient.m_43929_(BONE_MEAL, whetstone)))));
    server.m_129783_().m_46597_(CRAFTER, BlockRegistrar.PROXY_CRAFTER.get().m_49966_());
    var crafter = (RecursiveProxyCrafter) server.m_129783_().m_7702_(CRAFTER);
    assertTrue(crafter.setPattern(0, pattern(BONE_MEAL, whetstone, SEEDS, 3)));
    assertFalse(RecipeIndex.isIndexWarm());
    tickUntil(server, () -> crafter.requiredSeeds().containsKey("example:whetstone"));
    assertEquals(List.of(stack(BONE_MEAL, 1)), crafter.netInputs());
  }
}
