package proxy;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地有界种子池：物品与流体分开计数；每类至多 slots 个不同 id，每个 id 至多 limit。
 * Add and remove return the amount actually taken or removed; simulate changes nothing.
 */
public final class SeedBuffer {

    private final Pool items;
    private final Pool fluids;

    public SeedBuffer(int itemSlots, long itemLimit, int fluidSlots, long fluidLimit) {
        this.items = new Pool(itemSlots, itemLimit);
        this.fluids = new Pool(fluidSlots, fluidLimit);
    }

    public long addItem(String id, long amount, boolean simulate) {
        return items.add(id, amount, simulate);
    }

    public long addFluid(String id, long amount, boolean simulate) {
        return fluids.add(id, amount, simulate);
    }

    public long removeItem(String id, long amount, boolean simulate) {
        return items.remove(id, amount, simulate);
    }

    public long removeFluid(String id, long amount, boolean simulate) {
        return fluids.remove(id, amount, simulate);
    }

    /** Read-only view in insertion order. */
    public Map<String, Long> items() {
        return items.view;
    }

    public Map<String, Long> fluids() {
        return fluids.view;
    }

    private static final class Pool {
        private final Map<String, Long> amounts = new LinkedHashMap<>();
        private final Map<String, Long> view = Collections.unmodifiableMap(amounts);
        private final int slots;
        private final long limit;

        Pool(int slots, long limit) {
            this.slots = slots;
            this.limit = limit;
        }

        long add(String id, long amount, boolean simulate) {
            long have = amounts.getOrDefault(id, 0L);
            // A new id needs a free slot. Example: with 2 slots holding a and b, adding c takes 0.
            if (amount <= 0 || (!amounts.containsKey(id) && amounts.size() >= slots)) return 0L;
            long taken = Math.min(amount, limit - have);
            if (!simulate && taken > 0) amounts.put(id, have + taken);
            return taken;
        }

        long remove(String id, long amount, boolean simulate) {
            long have = amounts.getOrDefault(id, 0L);
            long removed = Math.min(have, Math.max(0L, amount));
            if (!simulate && removed > 0) {
                if (removed == have) {
                    amounts.remove(id);
                } else {
                    amounts.put(id, have - removed);
                }
            }
            return removed;
        }
    }
}
