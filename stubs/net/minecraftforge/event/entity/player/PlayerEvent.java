// Stand-in for Forge's PlayerEvent.
package net.minecraftforge.event.entity.player;
import net.minecraft.world.entity.player.Player;

/**
 * Extends Event directly; Forge's extends LivingEvent.
 */
public class PlayerEvent extends net.minecraftforge.eventbus.api.Event {
  private final Player player;
  public PlayerEvent(Player player) { this.player = player; }
  public Player getEntity() { return player; }
  public static class PlayerLoggedInEvent extends PlayerEvent {
    public PlayerLoggedInEvent(Player player) { super(player); }
  }
}
