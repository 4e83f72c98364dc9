package proxy;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * 配方校验：样板步骤须对应关卡配方管理器中的一个配方 —— 输入按「每个原料一个物品」与配方原料一一匹配
 * （数量也算），且配方产物（物品与数量）是某个主产出。
 */
public final class RecipeIndex {

    /** A step's key: its inputs and primary outputs. */
    public record StepKey(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {}

    private RecipeIndex() {}

    public static StepKey of(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {
        return new StepKey(List.copyOf(inputs), List.copyOf(primaryOutputs));
    }

    public static boolean isIndexWarm() {
        return IndexCache.indexVersion() > 0;
    }

    public static boolean isStepVerified(StepKey key, Level level) {
        return findMatchingRecipeId(key, level) != null;
    }

    @Nullable
    public static String findMatchingRecipeId(StepKey key, Level level) {
        for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
            if (makesPrimaryOutput(recipe, key, level) && matchesInputs(recipe, key)) {
                return recipe.m_6423_().toString();
            }
        }
        return null;
    }

    /** One line on why no recipe verifies the step: none makes its output, or how the nearest differs. */
    public static String diagnose(StepKey key, Level level) {
        for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
            ItemStack result = recipe.m_8043_(level.m_9598_());
            AEItemKey made = AEItemKey.of(result);
            if (key.primaryOutputs().stream().noneMatch(o -> o.what().equals(made))) continue;
            String ingredients = Arrays.toString(recipe.m_7527_().stream()
                    .map(i -> Arrays.toString(i.m_43908_())).toArray());
            return "nearest recipe " + recipe.m_6423_()
                    + (makesPrimaryOutput(recipe, key, level)
                        ? " takes " + ingredients + ", pattern gives " + key.inputs()
                        : " makes " + result + ", pattern expects " + key.primaryOutputs());
        }
        return "no recipe makes " + key.primaryOutputs();
    }

    private static boolean makesPrimaryOutput(Recipe<?> recipe, StepKey key, Level level) {
        ItemStack result = recipe.m_8043_(level.m_9598_());
        if (result.m_41619_()) return false;
        GenericStack made = new GenericStack(AEItemKey.of(result), result.m_41613_());
        return key.primaryOutputs().contains(made);
    }

    /** Every ingredient takes one input item, and every input item fills an ingredient. */
    private static boolean matchesInputs(Recipe<?> recipe, StepKey key) {
        Map<AEKey, Long> left = new LinkedHashMap<>();
        long units = 0;
        for (GenericStack input : key.inputs()) {
            left.merge(input.what(), input.amount(), Long::sum);
            units += input.amount();
        }
        return units == recipe.m_7527_().size() && assign(recipe.m_7527_(), 0, left);
    }

    private static boolean assign(List<Ingredient> ingredients, int index, Map<AEKey, Long> left) {
        if (index == ingredients.size()) return true;
        for (var entry : left.entrySet()) {
            if (entry.getValue() > 0 && entry.getKey() instanceof AEItemKey item
                    && ingredients.get(index).test(item.toStack())) {
                entry.setValue(entry.getValue() - 1);
                boolean assigned = assign(ingredients, index + 1, left);
                entry.setValue(entry.getValue() + 1);
                if (assigned) return true;
            }
        }
        return false;
    }
}
