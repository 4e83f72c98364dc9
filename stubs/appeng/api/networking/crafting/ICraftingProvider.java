// Stand-in for AE2's ICraftingProvider.
package appeng.api.networking.crafting;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.KeyCounter;
import java.util.List;

public interface ICraftingProvider {
  List<IPatternDetails> getAvailablePatterns();
  default int getPatternPriority() { return 0; }
  boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);
  boolean isBusy();
  /**
   * Re-reads the provider's patterns at once here, and only while a grid is connected.
   */
  static void requestUpdate(IManagedGridNode node) { if (node.getGrid() != null) node.getGrid().updatePatterns(node); }
}
