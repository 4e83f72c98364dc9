// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;
import java.util.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
  private final MinecraftServer server;
  private final List<ServerPlayer> players = new ArrayList<>();
  public ServerLevel(MinecraftServer server) { super(false); this.server = server; }
  public MinecraftServer m_7654_() { return server; }
  public List<ServerPlayer> m_6907_() { return players; }
}
