// Stand-in for Forge's NetworkEvent.Context.
package net.minecraftforge.network;

public class NetworkEvent {
  public static class Context {
    /**
     * Runs the work at once instead of scheduling it.
     */
    public void enqueueWork(Runnable work) { work.run(); }
    public void setPacketHandled(boolean handled) {}
  }
}
