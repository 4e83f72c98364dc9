// Stand-in for Forge's SimpleChannel.
package net.minecraftforge.network.simple;
import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.function.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.*;

public class SimpleChannel {
  private final Map<Class<?>, Consumer<Object>> receivers = new HashMap<>();
  public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
      Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    // The index is ignored; handlers are keyed by the exact message class.
    receivers.put(type, message -> {
      FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
      encoder.accept((M) message, buf);
      NetworkEvent.Context context = new NetworkEvent.Context();
      handler.accept(decoder.apply(buf), () -> context);
    });
  }
  /**
   * Ignores the target and handles the message locally, unlike Forge, which sends it over the
   * network.
   */
  public void send(PacketDistributor.PacketTarget target, Object message) { receivers.get(message.getClass()).accept(message); }
}
