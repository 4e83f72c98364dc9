package proxy;

import static example.ExampleServer.*;

import appeng.api.networking.IGrid;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** A server whose player has the formed crafter open, on a grid holding 5 seeds and 10 bone meal. */
final class Loop {
    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;
    final RecursiveProxyCrafter crafter;
    final IGrid grid;

    Loop(double power) throws Exception {
        server = startServer();
        level = server.m_129783_();
        player = login(server);
        crafter = buildFrame(level, CENTRE, CRAFTER);
        grid = connect(crafter, power, stack(SEEDS, 5), stack(BONE_MEAL, 10));
        open(player, level);
    }

    Loop insert(ItemStack pattern) throws Exception {
        shiftClickIn(player, crafter, pattern);
        tickUntil(server, () -> crafter.solution().state != CraftSolver.SolverState.SOLVING);
        return this;
    }

    /** The seed loop in, its seeds filled. */
    Loop ready() throws Exception {
        insert(pattern(SEEDS, BONE_MEAL, SEEDS, 3));
        pressSeedButton();
        return this;
    }
}
