// Stand-in for AE2's AEKeyType: items and fluids.
package appeng.api.stacks;

public record AEKeyType(String id) {
    private static final AEKeyType ITEMS = new AEKeyType("ae2:i"), FLUIDS = new AEKeyType("ae2:f");
    public static AEKeyType items() { return ITEMS; }
    public static AEKeyType fluids() { return FLUIDS; }
}
