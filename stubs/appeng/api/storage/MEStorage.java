// Stand-in for AE2's MEStorage: an in-memory network storage with a total capacity.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import java.util.*;

public class MEStorage {
    private final Map<AEKey, Long> stored = new LinkedHashMap<>();
    public long capacity;
    public MEStorage(long capacity) { this.capacity = capacity; }
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        long used = stored.values().stream().mapToLong(Long::longValue).sum();
        long put = Math.max(0L, Math.min(amount, capacity - used));
        if (put > 0 && mode == Actionable.MODULATE) stored.merge(what, put, Long::sum);
        return put;
    }
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long have = stored.getOrDefault(what, 0L);
        long got = Math.min(have, amount);
        if (got > 0 && mode == Actionable.MODULATE) {
            if (got == have) stored.remove(what);
            else stored.put(what, have - got);
        }
        return got;
    }
}
