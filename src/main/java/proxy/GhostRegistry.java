package proxy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** 幽灵登记：定义物品生成时登记其样板来源，按幽灵 id 查回（仅限本次运行）。 */
public final class GhostRegistry {

    private static final Map<String, PatternSource> SOURCES = new ConcurrentHashMap<>();

    private GhostRegistry() {}

    static String register(PatternSource source) {
        String id = UUID.randomUUID().toString();
        SOURCES.put(id, source);
        return id;
    }

    @Nullable
    public static PatternSource get(ItemStack stack) {
        return GhostItems.isRuntimeGhost(stack)
                ? SOURCES.get(stack.m_41783_().m_128461_(GhostItems.GHOST_TAG)) : null;
    }
}
