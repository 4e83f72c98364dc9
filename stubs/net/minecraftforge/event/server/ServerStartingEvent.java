// Stand-in for Forge's ServerStartingEvent.
package net.minecraftforge.event.server;
import net.minecraft.server.MinecraftServer;

/**
 * Forge's extends ServerLifecycleEvent; this extends Event.
 */
public class ServerStartingEvent extends net.minecraftforge.eventbus.api.Event {
  private final MinecraftServer server;
  public ServerStartingEvent(MinecraftServer server) { this.server = server; }
  public MinecraftServer getServer() { return server; }
}
