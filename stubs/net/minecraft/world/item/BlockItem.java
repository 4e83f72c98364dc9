// Stand-in for Minecraft's BlockItem: places a block and loads its BlockEntityTag.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockItem extends Item {
    public BlockItem(Block block, Item.Properties properties) { super(properties); f_41373_.put(block, this); }
    public static boolean m_40582_(Level level, Player player, BlockPos pos, ItemStack stack) {
        CompoundTag tag = stack.m_41783_() == null ? null : stack.m_41783_().m_128469_("BlockEntityTag");
        BlockEntity be = level.m_7702_(pos);
        if (tag == null || tag.m_128456_() || be == null) return false;
        be.m_142466_(tag);
        return true;
    }
}
