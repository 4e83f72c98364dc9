package proxy;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Solves a pattern set, which must form one productive loop. No steps: EMPTY. Step a links to b when
 * an id a outputs is an input of b, to itself only when it makes more of an id than it takes; an id
 * handed back unchanged (a catalyst) makes no link. Loops are the strongly connected groups holding a
 * cycle: none is NO_CYCLE, several MULTIPLE_CYCLES. One loop runs every step once: an id whose net
 * (out minus in) is below zero while a step makes it, or no id above zero, is NOT_PRODUCTIVE. Else
 * READY: each id both consumed and made is a seed, needed at the amount consumed; the net pattern
 * takes the ids below zero and gives those above. A seed and a bone meal giving three seeds: READY,
 * 1 seed needed, net 1 bone meal to 2 seeds.
 */
public final class CraftSolver {

    public record Step(List<GenericStack> inputs, List<GenericStack> outputs) {}

    /** Ordinals travel to the tooltip and the menu, so the order is a wire format. */
    public enum SolverState {
        EMPTY, SOLVING, FORMING, NO_CYCLE, MULTIPLE_CYCLES, NOT_PRODUCTIVE, READY
    }

    public static final class Solution {
        public final SolverState state;
        public final String detail;
        /** By seed id ({@link KeyIds#id}). */
        public final Map<String, GenericStack> requiredSeeds;
        public final List<PatternDetails> patterns;

        private Solution(SolverState state, String detail, Map<String, GenericStack> requiredSeeds,
                         List<PatternDetails> patterns) {
            this.state = state;
            this.detail = detail;
            this.requiredSeeds = requiredSeeds;
            this.patterns = patterns;
        }

        public static Solution empty(SolverState state, String detail) {
            return new Solution(state, detail, Map.of(), List.of());
        }
    }

    public static Solution solve(List<Step> steps) {
        if (steps.isEmpty()) return Solution.empty(SolverState.EMPTY, "无样板");
        int n = steps.size();
        Map<String, AEKey> keys = new LinkedHashMap<>();
        List<Map<String, Long>> ins = new ArrayList<>();
        List<Map<String, Long>> outs = new ArrayList<>();
        for (Step step : steps) {
            ins.add(amounts(step.inputs(), keys));
            outs.add(amounts(step.outputs(), keys));
        }
        boolean[][] reach = new boolean[n][n];
        for (int a = 0; a < n; a++) {
            for (var out : outs.get(a).entrySet()) {
                long taken = ins.get(a).getOrDefault(out.getKey(), 0L);
                if (out.getValue() == taken) continue; // handed back unchanged: a catalyst
                for (int b = 0; b < n; b++) {
                    reach[a][b] |= ins.get(b).containsKey(out.getKey()) && (b != a || out.getValue() > taken);
                }
            }
        }
        // Transitive closure: a step is on a loop when it reaches itself.
        for (int k = 0; k < n; k++) {
            for (int a = 0; a < n; a++) {
                for (int b = 0; b < n; b++) reach[a][b] |= reach[a][k] && reach[k][b];
            }
        }
        int loops = 0;
        for (int a = 0; a < n; a++) {
            boolean first = reach[a][a];
            for (int b = 0; b < a; b++) first &= !(reach[a][b] && reach[b][a]);
            if (first) loops++;
        }
        if (loops == 0) return Solution.empty(SolverState.NO_CYCLE, "no loop");
        if (loops > 1) return Solution.empty(SolverState.MULTIPLE_CYCLES, loops + " loops");

        Map<String, Long> net = new LinkedHashMap<>();
        Map<String, Long> consumed = new LinkedHashMap<>();
        Set<String> produced = new HashSet<>();
        for (int i = 0; i < n; i++) {
            ins.get(i).forEach((id, amount) -> {
                net.merge(id, -amount, Long::sum);
                consumed.merge(id, amount, Long::sum);
            });
            outs.get(i).forEach((id, amount) -> {
                net.merge(id, amount, Long::sum);
                produced.add(id);
            });
        }
        Map<String, GenericStack> seeds = new LinkedHashMap<>();
        List<GenericStack> netInputs = new ArrayList<>();
        List<GenericStack> netOutputs = new ArrayList<>();
        for (var e : net.entrySet()) {
            String id = e.getKey();
            if (e.getValue() < 0 && produced.contains(id)) {
                return Solution.empty(SolverState.NOT_PRODUCTIVE, id + " runs short by " + -e.getValue());
            }
            if (consumed.containsKey(id) && produced.contains(id)) seeds.put(id, new GenericStack(keys.get(id), consumed.get(id)));
            if (e.getValue() != 0) (e.getValue() < 0 ? netInputs : netOutputs).add(new GenericStack(keys.get(id), Math.abs(e.getValue())));
        }
        if (netOutputs.isEmpty()) return Solution.empty(SolverState.NOT_PRODUCTIVE, "nothing gained");
        return new Solution(SolverState.READY, netInputs + " -> " + netOutputs, seeds,
                List.of(PatternDetails.ofOrNull(PatternSource.netOf(netInputs, netOutputs))));
    }

    /** Amounts by seed id; the first key seen stands for its id. */
    private static Map<String, Long> amounts(List<GenericStack> stacks, Map<String, AEKey> keys) {
        Map<String, Long> amounts = new LinkedHashMap<>();
        for (GenericStack stack : stacks) {
            keys.putIfAbsent(KeyIds.id(stack.what()), stack.what());
            amounts.merge(KeyIds.id(stack.what()), stack.amount(), Long::sum);
        }
        return amounts;
    }
}
