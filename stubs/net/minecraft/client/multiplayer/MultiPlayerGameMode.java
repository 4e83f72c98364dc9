// Stand-in for Minecraft's MultiPlayerGameMode: hands menu button clicks to the integrated server's player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;
    public MultiPlayerGameMode(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }
    public void m_105208_(int containerId, int buttonId) {
        var menu = serverPlayer.f_36096_;
        if (menu != null && menu.f_38840_ == containerId) menu.m_6366_(serverPlayer, buttonId);
    }
}
