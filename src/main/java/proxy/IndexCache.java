package proxy;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * 配方索引缓存：配方 id → 催化剂（配方交还的原料，即合成剩余物为自身的物品），在后台线程构建。
 */
public final class IndexCache {

    /** Null until the first build finishes. */
    @Nullable
    private static volatile Map<String, List<GenericStack>> catalysts;

    private static final AtomicInteger VERSION = new AtomicInteger();

    private IndexCache() {}

    /** Bumped after every build; 0 means the index was never built. */
    public static int indexVersion() {
        return VERSION.get();
    }

    /** Builds the index on the calling thread; callers hand it to {@link TaskRunner}. */
    public static void prewarm(Level level) {
        try {
            Map<String, List<GenericStack>> built = new HashMap<>();
            for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
                Map<AEKey, Long> found = new LinkedHashMap<>();
                for (Ingredient ingredient : recipe.m_7527_()) {
                    for (ItemStack option : ingredient.m_43908_()) {
                        Item item = option.m_41720_();
                        if (item.m_41469_() == item) {
                            found.merge(AEItemKey.of(item), 1L, Long::sum);
                            break;
                        }
                    }
                }
                if (!found.isEmpty()) {
                    built.put(recipe.m_6423_().toString(), found.entrySet().stream()
                            .map(e -> new GenericStack(e.getKey(), e.getValue())).toList());
                }
            }
            catalysts = built;
            VERSION.incrementAndGet();
            LogRedirector.report("[VallaRia][index] recipe index built: "
                    + level.m_7465_().m_44051_().size() + " recipes, " + built.size() + " with catalysts");
        } catch (RuntimeException e) {
            LogRedirector.report("[VallaRia][index] recipe index build failed: " + e);
        }
    }

    /** The recipe's catalysts, empty when it has none; null while the index is cold. */
    @Nullable
    public static List<GenericStack> catalystAmounts(String recipeId, Level level) {
        Map<String, List<GenericStack>> map = catalysts;
        return map == null ? null : map.getOrDefault(recipeId, List.of());
    }
}
