package proxy;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 循环求解器：样板步骤集合必须恰好构成一个生产循环。
 * <ul>
 * <li>No steps: EMPTY.</li>
 * <li>Step a links to step b when an id that a outputs is an input of b. A step links to itself
 * only when it makes more of an id than it takes; an id a step hands back unchanged (a catalyst)
 * makes no link from that step.</li>
 * <li>Loops are the strongly connected groups of steps that hold a cycle: none gives NO_CYCLE, more
 * than one gives MULTIPLE_CYCLES.</li>
 * <li>With one loop, every step runs once. An id whose net (outputs minus inputs) is below zero
 * while some step produces it, or no id with a net above zero, gives NOT_PRODUCTIVE.</li>
 * <li>Otherwise READY. Each id that the steps both consume and produce is a seed, needed at the
 * amount the steps consume of it in one run. The net pattern takes the ids whose net is below zero
 * and gives those above zero.</li>
 * </ul>
 * Example: one seed plus one bone meal gives three seeds: READY, 1 seed needed, net pattern
 * 1 bone meal to 2 seeds.
 */
public final class CraftSolver {

    public record Step(List<GenericStack> inputs, List<GenericStack> outputs) {}

    /** Ordinals travel to the tooltip and the menu, so constant order is part of the wire format. */
    public enum SolverState {
        EMPTY,
        SOLVING,
        FORMING,
        NO_CYCLE,
        MULTIPLE_CYCLES,
        NOT_PRODUCTIVE,
        READY
    }

    public static final class Solution {
        public final SolverState state;
        public final String detail;
        /** Seeds by seed id ({@link KeyIds#id}). */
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

    private CraftSolver() {}

    public static Solution solve(List<Step> steps) {
        if (steps.isEmpty()) return Solution.empty(SolverState.EMPTY, "无样板");
        int n = steps.size();
        Map<String, AEKey> keys = new LinkedHashMap<>();
        List<Map<String, Long>> ins = new ArrayList<>(n);
        List<Map<String, Long>> outs = new ArrayList<>(n);
        for (Step step : steps) {
            ins.add(amounts(step.inputs(), keys));
            outs.add(amounts(step.outputs(), keys));
        }

        boolean[][] link = new boolean[n][n];
        for (int a = 0; a < n; a++) {
            for (var out : outs.get(a).entrySet()) {
                long taken = ins.get(a).getOrDefault(out.getKey(), 0L);
                if (out.getValue() == taken) continue;
                for (int b = 0; b < n; b++) {
                    if (ins.get(b).containsKey(out.getKey()) && (b != a || out.getValue() > taken)) {
                        link[a][b] = true;
                    }
                }
            }
        }
        int loops = countLoops(link);
        if (loops == 0) return Solution.empty(SolverState.NO_CYCLE, "no loop among " + n + " patterns");
        if (loops > 1) return Solution.empty(SolverState.MULTIPLE_CYCLES, loops + " separate loops");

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
        for (var e : net.entrySet()) {
            if (e.getValue() < 0 && produced.contains(e.getKey())) {
                return Solution.empty(SolverState.NOT_PRODUCTIVE, e.getKey() + " runs short by " + -e.getValue());
            }
        }
        if (net.values().stream().noneMatch(v -> v > 0)) {
            return Solution.empty(SolverState.NOT_PRODUCTIVE, "the loop gains nothing");
        }

        Map<String, GenericStack> seeds = new LinkedHashMap<>();
        List<GenericStack> netInputs = new ArrayList<>();
        List<GenericStack> netOutputs = new ArrayList<>();
        for (var e : net.entrySet()) {
            AEKey key = keys.get(e.getKey());
            if (consumed.containsKey(e.getKey()) && produced.contains(e.getKey())) {
                seeds.put(e.getKey(), new GenericStack(key, consumed.get(e.getKey())));
            }
            if (e.getValue() < 0) netInputs.add(new GenericStack(key, -e.getValue()));
            if (e.getValue() > 0) netOutputs.add(new GenericStack(key, e.getValue()));
        }
        PatternDetails pattern = PatternDetails.ofOrNull(PatternSource.netOf(netInputs, netOutputs));
        return new Solution(SolverState.READY, netInputs + " -> " + netOutputs,
                Collections.unmodifiableMap(seeds), pattern == null ? List.of() : List.of(pattern));
    }

    /** Amounts by seed id; the first key seen stands for its id. */
    private static Map<String, Long> amounts(List<GenericStack> stacks, Map<String, AEKey> keys) {
        Map<String, Long> amounts = new LinkedHashMap<>();
        for (GenericStack stack : stacks) {
            String id = KeyIds.id(stack.what());
            keys.putIfAbsent(id, stack.what());
            amounts.merge(id, stack.amount(), Long::sum);
        }
        return amounts;
    }

    /** Counts the strongly connected groups that hold a cycle, by transitive closure. */
    private static int countLoops(boolean[][] link) {
        int n = link.length;
        boolean[][] reach = new boolean[n][];
        for (int i = 0; i < n; i++) reach[i] = link[i].clone();
        for (int k = 0; k < n; k++) {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    if (reach[i][k] && reach[k][j]) reach[i][j] = true;
                }
            }
        }
        int loops = 0;
        for (int i = 0; i < n; i++) {
            boolean first = reach[i][i];
            for (int j = 0; j < i && first; j++) {
                if (reach[i][j] && reach[j][i]) first = false;
            }
            if (first) loops++;
        }
        return loops;
    }
}
