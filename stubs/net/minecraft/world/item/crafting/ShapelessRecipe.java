// Stand-in for Minecraft's ShapelessRecipe.
package net.minecraft.world.item.crafting;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public record ShapelessRecipe(ResourceLocation m_6423_, ItemStack result, List<Ingredient> m_7527_)
    implements Recipe<Container> {
  public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }
}
