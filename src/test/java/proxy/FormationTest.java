package proxy;

import static example.ExampleServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

class FormationTest {
    @Test
    void theShellFormsFromEachSideAndNotWithAWrongBlock() throws Exception {
        var level = startServer().m_129783_();
        for (int[] face : MultiblockLayout.faceOffsets()) {
            var centre = new BlockPos(10 * face[0], 64 + 10 * face[1], 10 * face[2]);
            assertTrue(buildFrame(level, centre, centre.m_7918_(face[0], face[1], face[2])).isFormed());
        }
        var crafter = buildFrame(level, CENTRE, CRAFTER);
        BlockPos face = CENTRE.m_7918_(-1, 0, 0);
        var frame = level.m_8055_(face);
        for (var wrong : List.of(level.m_8055_(CENTRE), new Block(null).m_49966_(), level.m_8055_(CRAFTER))) {
            level.m_46597_(face, wrong);
            assertEquals(CraftSolver.SolverState.FORMING, crafter.displayStatus());
            level.m_46597_(face, frame);
            assertTrue(crafter.isFormed());
        }
    }

    @Test
    void aBrokenCrafterDropsItsPatternsAndFlushesItsOutputs() throws Exception {
        Loop loop = new Loop(1000).ready();
        var storage = loop.grid.getStorageService().getInventory();
        storage.capacity = 0;
        assertTrue(loop.grid.pushCraft(loop.grid.getCraftables().get(0)));
        loop.server.tick();
        storage.capacity = 100;
        var state = loop.level.m_8055_(CRAFTER);
        List<ItemStack> drops = Block.m_49874_(state, loop.level, CRAFTER, loop.crafter);
        loop.level.m_7471_(CRAFTER, false);
        assertEquals(6, amount(loop.grid, SEEDS));
        assertEquals(List.of(ContentRegistrar.PROXY_CRAFTER_ITEM.get()), drops.stream().map(ItemStack::m_41720_).toList());

        loop.level.m_46597_(CRAFTER, state);
        BlockItem.m_40582_(loop.level, loop.player, CRAFTER, drops.get(0));
        var placed = (RecursiveProxyCrafter) loop.level.m_7702_(CRAFTER);
        assertTrue(ItemStack.m_150942_(loop.crafter.patternAt(0), placed.patternAt(0)));
    }
}
