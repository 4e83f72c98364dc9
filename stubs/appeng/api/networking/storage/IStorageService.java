// Stand-in for AE2's IStorageService.
package appeng.api.networking.storage;

public record IStorageService(appeng.api.storage.MEStorage getInventory) {}
