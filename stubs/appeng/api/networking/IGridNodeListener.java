// Stand-in for AE2's IGridNodeListener.
package appeng.api.networking;

public interface IGridNodeListener<T> {
  enum State { POWER }
}
