/*
 * Holds the crafter's seeds in two independent Pool instances, one for items and one for fluids,
 * so ids never share room across them. Each pool caps the number of distinct ids at its slot count
 * and the amount of any id at its limit. Add and remove report what they moved, and only change
 * the map when simulate is false. An id drained to zero is removed and frees its slot. The exposed
 * maps are read-only views of the pools' live maps.
 */
package proxy;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The crafter's bounded seed pool, items and fluids apart: at most slots ids, at most limit of each.
 * Add and remove return the amount moved; simulate moves nothing.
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

    /** Read-only, in insertion order. */
    public Map<String, Long> items() {
        // An unmodifiable view, so it reflects later adds and removes.
        return Collections.unmodifiableMap(items.amounts);
    }

    public Map<String, Long> fluids() {
        return Collections.unmodifiableMap(fluids.amounts);
    }

    /**
     * A LinkedHashMap keeps ids in the order they were first added.
     */
    private record Pool(Map<String, Long> amounts, int slots, long limit) {

        Pool(int slots, long limit) {
            this(new LinkedHashMap<>(), slots, limit);
        }

        long add(String id, long amount, boolean simulate) {
            // A new id needs a free slot.
            if (amount <= 0 || (!amounts.containsKey(id) && amounts.size() >= slots)) return 0L;
            // With limit 10 and nothing held, adding 15 gives taken = min(15, 10 - 0) = 10.
            long have = amounts.getOrDefault(id, 0L);
            long taken = Math.min(amount, limit - have);
            // Checking taken > 0 keeps a full or new id from being stored as a zero entry.
            if (!simulate && taken > 0) amounts.put(id, have + taken);
            return taken;
        }

        long remove(String id, long amount, boolean simulate) {
            long have = amounts.getOrDefault(id, 0L);
            // Negative requests count as 0, and a request above the amount held takes only what is
            // there: holding 4 and asking for 7 removes 4.
            long removed = Math.min(have, Math.max(0L, amount));
            if (!simulate && removed > 0) {
                // Taking everything deletes the id, which frees a slot for a new one.
                if (removed == have) amounts.remove(id);
                else amounts.put(id, have - removed);
            }
            return removed;
        }
    }
}
