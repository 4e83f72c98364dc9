// Stand-in for Forge's DeferredRegister.
package net.minecraftforge.registries;
import java.util.*;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
  private final IForgeRegistry<T> registry;
  private final String modId;
  private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
  private DeferredRegister(IForgeRegistry<T> registry, String modId) { this.registry = registry; this.modId = modId; }
  public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) { return new DeferredRegister<>(registry, modId); }
  /**
   * Duplicate names are not rejected here, unlike Forge.
   */
  public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
    RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modId, name));
    entries.put((RegistryObject<T>) object, supplier);
    return object;
  }
  public void register(IEventBus bus) {
    // Entries are matched to the event by registry identity, and each RegistryObject is filled as
    // it registers.
    bus.<RegisterEvent>addListener(event -> {
      if (event.getForgeRegistry() == registry) entries.forEach((object, supplier) -> registry.register(object.getId(), object.value = supplier.get()));
    });
  }
}
