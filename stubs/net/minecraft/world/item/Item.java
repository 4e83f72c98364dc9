// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    public Item(Properties properties) {}
    public Item m_41469_() { return null; }
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered" : id.m_135815_();
    }
    public static class Properties {}
}
