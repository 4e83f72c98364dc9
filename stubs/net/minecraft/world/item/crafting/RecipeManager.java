// Stand-in for Minecraft's RecipeManager.
package net.minecraft.world.item.crafting;
import java.util.*;

public class RecipeManager {
  private volatile List<Recipe<?>> recipes = List.of();
  public Collection<Recipe<?>> m_44051_() { return recipes; }
  public void m_44024_(List<Recipe<?>> loaded) { recipes = List.copyOf(loaded); }
}
