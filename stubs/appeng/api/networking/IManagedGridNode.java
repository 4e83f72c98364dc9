// Stand-in for AE2's IManagedGridNode.
package appeng.api.networking;
import java.util.*;
import java.util.function.Consumer;

public class IManagedGridNode {
  private final Map<Class<?>, Object> services = new HashMap<>();
  private final Consumer<IGridNodeListener.State> listener;
  private IGridNode node;
  public IManagedGridNode(Consumer<IGridNodeListener.State> listener) { this.listener = listener; }
  public <T> IManagedGridNode addService(Class<T> type, T service) { services.put(type, service); return this; }
  public <T> T getService(Class<T> type) { return type.cast(services.get(type)); }
  /**
   * Flags and idle usage are ignored in this stub, unlike AE2, where they set channel needs and
   * idle drain.
   */
  public IManagedGridNode setFlags(GridFlags... flags) { return this; }
  public IManagedGridNode setIdlePowerUsage(double usage) { return this; }
  public void create() { node = new IGridNode(); }
  public IGridNode getNode() { return node; }
  public IGrid getGrid() { return node == null ? null : node.grid; }
  public boolean isOnline() { return node != null && node.isPowered() && node.meetsChannelRequirements(); }
  public void stateChanged(IGridNodeListener.State state) { listener.accept(state); }
}
