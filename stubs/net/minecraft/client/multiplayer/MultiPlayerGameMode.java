// Stand-in for Minecraft's MultiPlayerGameMode.
package net.minecraft.client.multiplayer;
import net.minecraft.server.level.ServerPlayer;

public record MultiPlayerGameMode(ServerPlayer serverPlayer) {
  public void m_105208_(int containerId, int buttonId) {
    var menu = serverPlayer.f_36096_;
    // Calls the server menu directly; Minecraft sends a click packet instead.
    if (menu != null && menu.f_38840_ == containerId) menu.m_6366_(serverPlayer, buttonId);
  }
}
