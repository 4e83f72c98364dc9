package proxy;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The shell's block; placing or removing it makes the crafters nearby recheck their formation. */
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

    /** Every crafter within two blocks of pos rechecks. */
    static void recheckAround(Level level, BlockPos pos) {
        for (int i = 0; i < 125; i++) {
            if (level.m_7702_(pos.m_7918_(i % 5 - 2, i / 5 % 5 - 2, i / 25 - 2)) instanceof RecursiveProxyCrafter crafter) {
                crafter.recheckFormation();
            }
        }
    }
}
