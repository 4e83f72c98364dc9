/*
 * A frame block that also makes and serves the crafter's block entity. On the server it ticks each
 * crafter, it opens the crafter's window when a server player uses it, and its loot drops gain the
 * crafter's pattern items. It inherits the frame's recheck of nearby crafters on place and
 * removal, and it implements CenterBlock.
 */
package proxy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The crafter's entity block, at a face centre; like a frame block it makes crafters nearby recheck. */
public class BaseProxyBlockEntity extends FrameBlock implements EntityBlock, CenterBlock {

    public BaseProxyBlockEntity(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every block of this type gets its own RecursiveProxyCrafter.
        return new RecursiveProxyCrafter(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker when f_46443_ is true. Otherwise each tick casts the entity to
        // RecursiveProxyCrafter and runs serverTick.
        return level.f_46443_ ? null : (tickLevel, pos, tickState, be) -> ((RecursiveProxyCrafter) be).serverTick();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof RecursiveProxyCrafter crafter) {
            // The window opens only for a server player standing on a crafter entity.
            // writeClientMenuData fills the buffer that the client-side menu is built from.
            NetworkHooks.openScreen(sp, crafter, crafter::writeClientMenuData);
        }
        // The same result is returned whether or not a window was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** The loot table's item carries the crafter's patterns. */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // The normal loot is gathered first, and the crafter then appends its drops to that list.
        List<ItemStack> drops = super.m_49635_(state, builder);
        if (builder.m_287159_(LootContextParams.f_81462_) instanceof RecursiveProxyCrafter crafter) {
            crafter.addAdditionalDrops(crafter.m_58904_(), crafter.m_58899_(), drops);
        }
        return drops;
    }
}
