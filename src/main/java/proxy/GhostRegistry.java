package proxy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The pattern sources of the definitions made while the game runs, by ghost id. */
public final class GhostRegistry {

    private static final Map<String, PatternSource> SOURCES = new ConcurrentHashMap<>();

    static String register(PatternSource source) {
        String id = UUID.randomUUID().toString();
        SOURCES.put(id, source);
        return id;
    }

    @Nullable
    public static PatternSource get(ItemStack stack) {
        return GhostItems.isRuntimeGhost(stack) ? SOURCES.get(stack.m_41783_().m_128461_(GhostItems.GHOST_TAG)) : null;
    }
}
