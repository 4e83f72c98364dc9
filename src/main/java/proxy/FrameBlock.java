package proxy;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** 外壳方块；放下或拆除时，两格内的合成器重判成型。 */
public class FrameBlock extends Block {

    public FrameBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        recheckAround(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        super.m_6810_(state, level, pos, newState, moved);
        recheckAround(level, pos);
    }

    /** Every crafter within two blocks of pos rechecks its formation. */
    static void recheckAround(Level level, BlockPos pos) {
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    if (level.m_7702_(pos.m_7918_(x, y, z)) instanceof RecursiveProxyCrafter crafter) {
                        crafter.recheckFormation();
                    }
                }
            }
        }
    }
}
