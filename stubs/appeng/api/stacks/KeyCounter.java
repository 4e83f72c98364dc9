// Stand-in for AE2's KeyCounter.
package appeng.api.stacks;

public class KeyCounter extends java.util.LinkedHashMap<AEKey, Long> {
  public void add(AEKey key, long amount) { merge(key, amount, Long::sum); }
}
