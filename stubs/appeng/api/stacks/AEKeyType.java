// Stand-in for AE2's AEKeyType.
package appeng.api.stacks;

public record AEKeyType(String id) {
  private static final AEKeyType ITEMS = new AEKeyType("ae2:i");
  public static AEKeyType items() { return ITEMS; }
}
