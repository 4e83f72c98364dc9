// Stand-in for Forge's IForgeRegistry: ids to values and back.
package net.minecraftforge.registries;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new ConcurrentHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    public void register(ResourceLocation id, V value) {
        byId.put(id, value);
        synchronized (byValue) { byValue.put(value, id); }
    }
    public V getValue(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(V value) {
        synchronized (byValue) { return byValue.get(value); }
    }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
}
