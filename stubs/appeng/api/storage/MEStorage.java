// Stand-in for AE2's MEStorage.
package appeng.api.storage;
import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.*;

/**
 * One capacity shared by all keys; AE2's MEStorage is an interface whose defaults accept nothing.
 */
public class MEStorage {
  private final KeyCounter stored = new KeyCounter();
  public long capacity;
  public MEStorage(long capacity) { this.capacity = capacity; }
  public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
    long put = Math.max(0L, Math.min(amount, capacity - stored.values().stream().mapToLong(Long::longValue).sum()));
    if (put > 0 && mode == Actionable.MODULATE) stored.add(what, put);
    return put;
  }
  public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
    long got = Math.min(stored.getOrDefault(what, 0L), amount);
    if (got > 0 && mode == Actionable.MODULATE) stored.add(what, -got);
    return got;
  }
}
