// Stand-in for AE2's KeyCounter.
package appeng.api.stacks;

import java.util.*;

public class KeyCounter {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();
    public void add(AEKey key, long amount) { amounts.merge(key, amount, Long::sum); }
    public long get(AEKey key) { return amounts.getOrDefault(key, 0L); }
}
