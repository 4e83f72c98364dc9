// Stand-in for AE2's IGrid.
package appeng.api.networking;
import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import java.util.*;

/**
 * A concrete class here that holds storage, energy and each provider's patterns itself; AE2's
 * IGrid is an interface, and its crafting goes through a crafting service with no pushCraft.
 */
public class IGrid {
  private final IStorageService storage;
  private final IEnergyService energy;
  private final Map<ICraftingProvider, List<IPatternDetails>> patterns = new LinkedHashMap<>();
  public IGrid(MEStorage inventory, IEnergyService energy) { storage = new IStorageService(inventory); this.energy = energy; }
  public IStorageService getStorageService() { return storage; }
  public IEnergyService getEnergyService() { return energy; }
  public void connect(IManagedGridNode node) {
    node.getNode().grid = this;
    node.getNode().booted = node.getNode().channel = true;
    node.stateChanged(IGridNodeListener.State.POWER);
    updatePatterns(node);
  }
  public void updatePatterns(IManagedGridNode node) {
    ICraftingProvider provider = node.getService(ICraftingProvider.class);
    patterns.put(provider, List.copyOf(provider.getAvailablePatterns()));
  }
  public List<IPatternDetails> getCraftables() { return patterns.values().stream().flatMap(List::stream).toList(); }

  public boolean pushCraft(IPatternDetails pattern) {
    MEStorage inv = storage.getInventory();
    KeyCounter inputs = new KeyCounter();
    for (var input : pattern.getInputs()) inputs.add(input.getPossibleInputs()[0].what(), input.getPossibleInputs()[0].amount() * input.getMultiplier());
    for (var e : inputs.entrySet()) if (inv.extract(e.getKey(), e.getValue(), Actionable.SIMULATE, null) < e.getValue()) return false;
    for (var provider : patterns.keySet()) {
      if (!patterns.get(provider).contains(pattern)) continue;
      inputs.forEach((key, amount) -> inv.extract(key, amount, Actionable.MODULATE, null));
      if (provider.pushPattern(pattern, new KeyCounter[] {inputs})) return true;
      inputs.forEach((key, amount) -> inv.insert(key, amount, Actionable.MODULATE, null));
    }
    return false;
  }
}
