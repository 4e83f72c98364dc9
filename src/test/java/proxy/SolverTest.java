package proxy;

import static example.ExampleServer.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.stacks.GenericStack;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import proxy.CraftSolver.SolverState;
import proxy.CraftSolver.Step;

class SolverTest {
    private static Step step(GenericStack in, GenericStack... out) {
        return new Step(List.of(in), List.of(out));
    }

    private static CraftSolver.Solution solve(Step... steps) {
        return CraftSolver.solve(List.of(steps));
    }

    @Test
    void eachStateOfTheSolver() throws Exception {
        loadMod();
        var seed = stack(SEEDS, 1);
        var boneMeal = stack(BONE_MEAL, 1);
        assertEquals(SolverState.EMPTY, solve().state);
        assertEquals(SolverState.NO_CYCLE, solve(step(seed, boneMeal)).state);
        assertEquals(SolverState.NO_CYCLE, solve(step(seed, seed)).state);
        assertEquals(SolverState.NOT_PRODUCTIVE, solve(step(seed, boneMeal), step(boneMeal, seed)).state);
        assertEquals(SolverState.NOT_PRODUCTIVE, solve(step(stack(SEEDS, 2), boneMeal), step(boneMeal, seed, boneMeal)).state);
        assertEquals(SolverState.MULTIPLE_CYCLES, solve(step(seed, stack(SEEDS, 2)), step(boneMeal, stack(BONE_MEAL, 2))).state);

        var selfLoop = CraftSolver.solve(List.of(new Step(List.of(seed, boneMeal), List.of(stack(SEEDS, 3)))));
        assertEquals(Map.of("minecraft:wheat_seeds", seed), selfLoop.requiredSeeds);
        assertEquals(List.of(boneMeal), selfLoop.patterns.get(0).data().inputs());
        assertEquals(List.of(stack(SEEDS, 2)), selfLoop.patterns.get(0).data().outputs());

        var twoSteps = solve(step(seed, stack(BONE_MEAL, 2)), step(boneMeal, seed));
        assertEquals(SolverState.READY, twoSteps.state);
        assertEquals(Map.of("minecraft:wheat_seeds", seed, "minecraft:bone_meal", boneMeal), twoSteps.requiredSeeds);
        assertEquals(List.of(boneMeal), twoSteps.patterns.get(0).data().outputs());
    }

    @Test
    void theSeedPoolKeepsItsSlotAndPerIdBounds() {
        SeedBuffer pool = new SeedBuffer(2, 10, 1, 5);
        assertEquals(10, pool.addItem("a", 15, false));
        assertEquals(4, pool.addItem("b", 4, true));
        assertEquals(Map.of("a", 10L), pool.items());
        assertEquals(4, pool.addItem("b", 4, false));
        assertEquals(0, pool.addItem("c", 1, false));
        assertEquals(5, pool.addFluid("c", 9, false));
        assertEquals(3, pool.removeItem("a", 3, true));
        assertEquals(4, pool.removeItem("b", 7, false));
        assertEquals(Map.of("a", 10L), pool.items());
    }
}
