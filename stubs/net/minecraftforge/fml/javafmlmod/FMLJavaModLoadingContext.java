// Stand-in for Forge's FMLJavaModLoadingContext.
package net.minecraftforge.fml.javafmlmod;
import java.nio.file.*;
import java.util.*;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.*;
import net.minecraftforge.registries.*;

public class FMLJavaModLoadingContext {
  private static FMLJavaModLoadingContext current;
  private final IEventBus modEventBus = new IEventBus();
  public static FMLJavaModLoadingContext get() { return current; }
  public IEventBus getModEventBus() { return modEventBus; }

  /**
   * A stub-only entry point: it builds the mod, registers its annotated subscribers and posts
   * registration and setup events, all synchronously.
   */
  public static void load(Class<?> modClass, Dist dist) throws Exception {
    current = new FMLJavaModLoadingContext();
    IEventBus bus = current.modEventBus;
    modClass.getConstructor().newInstance();
    Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
    for (Path file : Files.walk(root).filter(p -> p.toString().endsWith(".class")).toList()) {
      String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
      Class<?> type = Class.forName(name, false, modClass.getClassLoader());
      var sub = type.getAnnotation(Mod.EventBusSubscriber.class);
      if (sub != null && sub.modid().equals(modClass.getAnnotation(Mod.class).value())
          && Arrays.asList(sub.value()).contains(dist)) {
        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(type);
      }
    }
    // RegisterEvent is posted only for these four registries, in this order, while Forge posts it
    // for every registry.
    for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES,
        ForgeRegistries.MENU_TYPES)) {
      bus.post(new RegisterEvent(registry));
    }
    bus.post(new FMLCommonSetupEvent());
    if (dist == Dist.CLIENT) bus.post(new FMLClientSetupEvent());
  }
}
