// Stand-in for Forge's IForgeRegistry.
package net.minecraftforge.registries;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * A concrete map-backed class here; Forge's IForgeRegistry is an interface.
 */
public class IForgeRegistry<V> {
  private final Map<ResourceLocation, V> values = new ConcurrentHashMap<>();
  public void register(ResourceLocation id, V value) { values.put(id, value); }
  public V getValue(ResourceLocation id) { return values.get(id); }
  public boolean containsKey(ResourceLocation id) { return values.containsKey(id); }
  public ResourceLocation getKey(V value) {
    return values.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
  }
}
