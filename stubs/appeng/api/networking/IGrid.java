// Stand-in for AE2's IGrid: storage, energy and the patterns its crafting providers advertise;
// pushCraft does what a crafting CPU does with one pattern.
package appeng.api.networking;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.*;
import appeng.api.storage.MEStorage;
import java.util.*;

public class IGrid {
    private final IStorageService storage;
    private final IEnergyService energy;
    private final Map<IManagedGridNode, List<IPatternDetails>> patterns = new LinkedHashMap<>();
    private final IActionSource source = IActionSource.ofMachine(null);
    public IGrid(MEStorage inventory, IEnergyService energy) {
        this.storage = new IStorageService(inventory);
        this.energy = energy;
    }
    public IStorageService getStorageService() { return storage; }
    public IEnergyService getEnergyService() { return energy; }
    public void connect(IManagedGridNode node) {
        node.getNode().grid = this;
        node.getNode().booted = true;
        node.getNode().channel = true;
        node.stateChanged(IGridNodeListener.State.POWER);
        updatePatterns(node);
    }
    public void updatePatterns(IManagedGridNode node) {
        ICraftingProvider provider = node.getService(ICraftingProvider.class);
        if (provider != null) patterns.put(node, List.copyOf(provider.getAvailablePatterns()));
    }
    public List<IPatternDetails> getCraftables() {
        List<IPatternDetails> all = new ArrayList<>();
        patterns.values().forEach(all::addAll);
        return all;
    }
    public boolean pushCraft(IPatternDetails pattern) {
        for (var entry : patterns.entrySet()) {
            if (!entry.getValue().contains(pattern)) continue;
            MEStorage inv = storage.getInventory();
            List<GenericStack> needed = new ArrayList<>();
            for (IPatternDetails.IInput input : pattern.getInputs()) {
                GenericStack template = input.getPossibleInputs()[0];
                needed.add(new GenericStack(template.what(), template.amount() * input.getMultiplier()));
            }
            for (GenericStack stack : needed) {
                if (inv.extract(stack.what(), stack.amount(), Actionable.SIMULATE, source) < stack.amount()) return false;
            }
            KeyCounter inputs = new KeyCounter();
            for (GenericStack stack : needed) {
                inputs.add(stack.what(), inv.extract(stack.what(), stack.amount(), Actionable.MODULATE, source));
            }
            ICraftingProvider provider = entry.getKey().getService(ICraftingProvider.class);
            if (provider.pushPattern(pattern, new KeyCounter[] {inputs})) return true;
            needed.forEach(s -> inv.insert(s.what(), s.amount(), Actionable.MODULATE, source));
            return false;
        }
        return false;
    }
}
