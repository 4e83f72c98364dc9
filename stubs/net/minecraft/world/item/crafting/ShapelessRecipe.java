// Stand-in for Minecraft's ShapelessRecipe: ingredients and one result.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final ItemStack result;
    private final List<Ingredient> ingredients;
    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) {
        this.id = id;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }
    public List<Ingredient> m_7527_() { return ingredients; }
    public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }
    public ResourceLocation m_6423_() { return id; }
}
