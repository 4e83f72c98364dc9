// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
  /**
   * Only the overworld exists and ticks here, unlike Minecraft's several dimensions.
   */
  private final ServerLevel overworld = new ServerLevel(this);
  public ServerLevel m_129783_() { return overworld; }
  public void execute(Runnable task) { tasks.add(task); }
  public void tick() {
    for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    overworld.tick();
  }
}
