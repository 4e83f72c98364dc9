// Stand-in for Minecraft's client.
package net.minecraft.client;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
  private static final Minecraft INSTANCE = new Minecraft();
  public final Player f_91074_ = new Player();
  public MultiPlayerGameMode f_91072_;
  public AbstractContainerScreen<?> f_91080_;
  public static Minecraft m_91087_() { return INSTANCE; }
  /**
   * Always lays out at 427 by 240 here; Minecraft uses the window's scaled size.
   */
  public void m_91152_(AbstractContainerScreen<?> screen) {
    f_91080_ = screen;
    screen.m_6575_(this, 427, 240);
  }
}
