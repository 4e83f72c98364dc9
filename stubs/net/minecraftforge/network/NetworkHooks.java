// Stand-in for Forge's NetworkHooks.
package net.minecraftforge.network;
import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public class NetworkHooks {
  private static int nextContainerId;
  /**
   * Builds the server and client menus in one process and shows the screen directly; Forge sends
   * an open-screen packet instead.
   */
  public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
    var menu = provider.m_7208_(++nextContainerId, player.m_150109_(), player);
    player.f_36096_ = menu;
    FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
    extraData.accept(data);
    Minecraft client = Minecraft.m_91087_();
    var clientMenu = menu.m_6772_().create(nextContainerId, client.f_91074_.m_150109_(), data);
    client.f_91074_.f_36096_ = clientMenu;
    client.f_91072_ = new MultiPlayerGameMode(player);
    client.m_91152_(MenuScreens.create(clientMenu, client.f_91074_.m_150109_(), provider.m_5446_()));
  }
}
