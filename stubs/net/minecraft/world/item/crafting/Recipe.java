// Stand-in for Minecraft's Recipe.
package net.minecraft.world.item.crafting;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
  List<Ingredient> m_7527_();
  ItemStack m_8043_(RegistryAccess registryAccess);
  ResourceLocation m_6423_();
}
