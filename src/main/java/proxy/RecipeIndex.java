/*
 * Checks a crafting step against the level's loaded recipes by scanning all of them on each call.
 * A recipe verifies the step when its result (item and exact count) is one of the step's primary
 * outputs. The step's inputs, split into single items, must also fill the recipe's ingredients one
 * for one, which a backtracking search checks. diagnose walks the same recipes to report the first
 * one whose result item matches, and what differs. Whether the index is warm depends only on
 * IndexCache's version.
 */
package proxy;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A step is verified by a recipe whose ingredients its inputs fill one item each, amounts included,
 * and whose result (item and count) is a primary output.
 */
public final class RecipeIndex {

    /**
     * A record, so two keys with equal lists are equal.
     */
    public record StepKey(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {}

    public static StepKey of(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {
        return new StepKey(inputs, primaryOutputs);
    }

    public static boolean isIndexWarm() {
        // Warm once the cache version is above zero.
        return IndexCache.indexVersion() > 0;
    }

    public static boolean isStepVerified(StepKey key, Level level) {
        return findMatchingRecipeId(key, level) != null;
    }

    @Nullable
    public static String findMatchingRecipeId(StepKey key, Level level) {
        // The first matching recipe in the manager's iteration order gives the id.
        for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
            // The output check runs first, so the backtracking only runs for recipes that make the
            // right stack.
            if (makesPrimaryOutput(recipe, key, level) && fillsIngredients(recipe, key)) return recipe.m_6423_().toString();
        }
        return null;
    }

    /** Why no recipe verifies the step: none makes its output, or how the nearest one differs. */
    public static String diagnose(StepKey key, Level level) {
        for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
            ItemStack result = recipe.m_8043_(level.m_9598_());
            // Compares the item only, not the count, to find a recipe near the step.
            if (key.primaryOutputs().stream().noneMatch(o -> o.what().equals(AEItemKey.of(result)))) continue;
            // If item and count both match, the ingredients must differ, so the count is reported.
            // Otherwise the count differs: for one seed to one seed the report says the recipe
            // makes 3.
            return "nearest recipe " + recipe.m_6423_() + (makesPrimaryOutput(recipe, key, level)
                    ? " takes " + recipe.m_7527_().size() + " ingredients, the pattern gives " + key.inputs()
                    : " makes " + result + ", the pattern expects " + key.primaryOutputs());
        }
        // Reached only when no recipe's result item is among the primary outputs.
        return "no recipe makes " + key.primaryOutputs();
    }

    private static boolean makesPrimaryOutput(Recipe<?> recipe, StepKey key, Level level) {
        ItemStack result = recipe.m_8043_(level.m_9598_());
        // An empty result never verifies, and the amount must equal the count exactly: a recipe
        // making 3 seeds does not verify an output of 2.
        return !result.m_41619_() && key.primaryOutputs().contains(new GenericStack(AEItemKey.of(result), result.m_41613_()));
    }

    private static boolean fillsIngredients(Recipe<?> recipe, StepKey key) {
        Map<AEKey, Long> left = new LinkedHashMap<>();
        // Duplicate keys are summed: seed 1, bone meal 1, seed 1 becomes seed 2, bone meal 1,
        // which is 3 units.
        key.inputs().forEach(input -> left.merge(input.what(), input.amount(), Long::sum));
        long units = left.values().stream().mapToLong(Long::longValue).sum();
        // The unit total must equal the ingredient count before any search. Seed plus 2 bone meal
        // is 3 units against 2 ingredients, so it fails at once.
        return units == recipe.m_7527_().size() && assign(recipe.m_7527_(), 0, left);
    }

    /** Backtracking: gives ingredient index and those after it one input item each. */
    private static boolean assign(List<Ingredient> ingredients, int index, Map<AEKey, Long> left) {
        // Every ingredient has an input item.
        if (index == ingredients.size()) return true;
        for (var entry : left.entrySet()) {
            // Only item keys can fill an ingredient; fluid or other keys never match.
            if (entry.getValue() > 0 && entry.getKey() instanceof AEItemKey item
                    && ingredients.get(index).test(item.toStack())) {
                // Takes one unit, tries the remaining ingredients, then restores the unit, so the
                // map is unchanged whatever the outcome.
                entry.setValue(entry.getValue() - 1);
                boolean assigned = assign(ingredients, index + 1, left);
                entry.setValue(entry.getValue() + 1);
                if (assigned) return true;
            }
        }
        // No remaining input fits this ingredient under the current choices, so the caller tries
        // its next option.
        return false;
    }
}
