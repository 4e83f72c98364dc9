// Stand-in for AE2's IGridNode.
package appeng.api.networking;

/**
 * A plain class with settable flags here, unlike AE2's interface.
 */
public class IGridNode {
  IGrid grid;
  public boolean booted, channel;
  public boolean isPowered() { return grid != null && grid.getEnergyService().isNetworkPowered(); }
  public boolean hasGridBooted() { return grid != null && booted; }
  public boolean meetsChannelRequirements() { return grid != null && channel; }
}
