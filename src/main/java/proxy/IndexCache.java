/*
 * Builds a map from recipe id to that recipe's catalyst stacks and publishes it in one step.
 * prewarm scans every recipe the level holds: for each ingredient it takes the first option whose
 * m_41469_() is the item itself and counts it once. A version counter lets callers tell when a
 * newer map is in place, and catalystAmounts reads whichever map was last published.
 */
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

/** The recipe index: recipe id to its catalysts, ingredients whose crafting remainder is themselves. */
public final class IndexCache {

    /** Null until the first build. */
    private static volatile Map<String, List<GenericStack>> catalysts;
    /**
     * Goes up by one after each successful build; a failed build leaves it unchanged.
     */
    private static final AtomicInteger VERSION = new AtomicInteger();

    /** Bumped by every build; 0 until the first. */
    public static int indexVersion() {
        return VERSION.get();
    }

    public static void prewarm(Level level) {
        try {
            Map<String, List<GenericStack>> built = new HashMap<>();
            // A fresh map is filled off to the side, so readers keep the previous map until this
            // build finishes.
            for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
                Map<AEKey, Long> found = new LinkedHashMap<>();
                for (Ingredient ingredient : recipe.m_7527_()) {
                    for (ItemStack option : ingredient.m_43908_()) {
                        Item item = option.m_41720_();
                        if (item.m_41469_() == item) {
                            // Two ingredients that both resolve to the same item give that item an
                            // amount of 2.
                            found.merge(AEItemKey.of(item), 1L, Long::sum);
                            // break limits each ingredient to at most one count.
                            break;
                        }
                    }
                }
                built.put(recipe.m_6423_().toString(),
                        found.entrySet().stream().map(e -> new GenericStack(e.getKey(), e.getValue())).toList());
            }
            // The finished map replaces the old one in one write to the volatile field.
            catalysts = built;
            // The version is bumped only after the new map is visible.
            VERSION.incrementAndGet();
            LogRedirector.report("[VallaRia][index] recipe index built: " + built.size() + " recipes");
        } catch (RuntimeException e) {
            // On a RuntimeException the previous map and version stay in place and only a report
            // is sent.
            LogRedirector.report("[VallaRia][index] recipe index build failed: " + e);
        }
    }

    /** The recipe's catalysts; null while the index is cold. */
    public static List<GenericStack> catalystAmounts(String recipeId, Level level) {
        // The volatile field is read once, so the whole call uses one consistent map.
        Map<String, List<GenericStack>> map = catalysts;
        // A recipe id missing from a built index gets an empty list, not null.
        return map == null ? null : map.getOrDefault(recipeId, List.of());
    }
}
