// Stand-in for AE2's InternalInventory.
package appeng.api.inventories;

public interface InternalInventory {
  static InternalInventory empty() { return new InternalInventory() {}; }
}
