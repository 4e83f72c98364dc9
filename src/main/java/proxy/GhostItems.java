package proxy;

import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The runtime definition item, and the ghost data tying a stack to a registered source. */
public final class GhostItems {

    static final String GHOST_TAG = "vallaria_ghost";

    public static Item runtimeDefinitionItem() {
        return ContentRegistrar.RUNTIME_DEFINITION.get();
    }

    public static boolean isRuntimeGhost(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128425_(GHOST_TAG, Tag.TAG_STRING);
    }
}
