package proxy;

import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 运行时定义物品：承载本 mod 样板的物品，及其携带的幽灵数据。 */
public final class GhostItems {

    /** Tag key of the ghost id that {@link GhostRegistry} knows the pattern's source by. */
    static final String GHOST_TAG = "vallaria_ghost";

    private GhostItems() {}

    public static Item runtimeDefinitionItem() {
        return ContentRegistrar.RUNTIME_DEFINITION.get();
    }

    public static boolean isRuntimeGhost(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128425_(GHOST_TAG, Tag.TAG_STRING);
    }
}
