// Stand-in for AE2's IActionHost.
package appeng.api.networking.security;

public interface IActionHost {
  appeng.api.networking.IGridNode getActionableNode();
}
