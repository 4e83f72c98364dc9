// Stand-in for AE2's IPatternDetails.
package appeng.api.crafting;
import appeng.api.stacks.*;

public interface IPatternDetails {
  AEItemKey getDefinition();
  IInput[] getInputs();
  GenericStack[] getOutputs();
  default GenericStack getPrimaryOutput() { return getOutputs()[0]; }
  interface IInput {
    GenericStack[] getPossibleInputs();
    long getMultiplier();
  }
}
