// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;
import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
  public final List<Component> messages = new ArrayList<>();
  public boolean disconnected;
  public boolean m_9232_() { return disconnected; }
  /**
   * Records the message and ignores actionBar, while Minecraft sends it to the client.
   */
  public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
}
