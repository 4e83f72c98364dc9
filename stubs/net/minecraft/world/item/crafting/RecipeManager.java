// Stand-in for Minecraft's RecipeManager: the recipes the server loaded.
package net.minecraft.world.item.crafting;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new CopyOnWriteArrayList<>();
    public Collection<Recipe<?>> m_44051_() { return recipes; }
    public void m_44024_(Iterable<Recipe<?>> loaded) { recipes.clear(); loaded.forEach(recipes::add); }
}
