// Stand-in for AE2's IStorageService.
package appeng.api.networking.storage;

import appeng.api.storage.MEStorage;

public class IStorageService {
    private final MEStorage inventory;
    public IStorageService(MEStorage inventory) { this.inventory = inventory; }
    public MEStorage getInventory() { return inventory; }
}
