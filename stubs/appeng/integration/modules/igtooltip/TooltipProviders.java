// Stand-in for AE2's tooltip integration.
package appeng.integration.modules.igtooltip;
import appeng.api.integrations.igtooltip.*;
import appeng.api.integrations.igtooltip.providers.*;
import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class TooltipProviders implements BaseClassRegistration, CommonRegistration, ClientRegistration {
  private final Map<Class<?>, ServerDataProvider<Object>> data = new LinkedHashMap<>();
  private final Map<Class<?>, BodyProvider<Object>> bodies = new LinkedHashMap<>();
  public static TooltipProviders load() {
    TooltipProviders providers = new TooltipProviders();
    for (TooltipProvider p : ServiceLoader.load(TooltipProvider.class)) {
      p.registerBlockEntityBaseClasses(providers);
      p.registerCommon(providers);
      p.registerClient(providers);
    }
    return providers;
  }
  public void addBaseBlockEntity(Class<? extends BlockEntity> blockEntityClass, Class<? extends Block> blockClass) {}
  public <T extends BlockEntity> void addBlockEntityData(Class<T> type, ServerDataProvider<? super T> provider) {
    data.put(type, (ServerDataProvider<Object>) provider);
  }
  /**
   * AE2 passes the id and block class on to the tooltip mod; this stub ignores both and keys each
   * body by block entity class alone, so a later body for one class replaces an earlier one.
   */
  public <T extends BlockEntity> void addBlockEntityBody(Class<T> type, Class<? extends Block> blockClass, ResourceLocation id,
      BodyProvider<? super T> provider) {
    bodies.put(type, (BodyProvider<Object>) provider);
  }
  public List<Component> lines(BlockEntity blockEntity, Player player) {
    CompoundTag serverData = new CompoundTag();
    data.forEach((type, p) -> { if (type.isInstance(blockEntity)) p.provideServerData(player, blockEntity, serverData); });
    return lines(blockEntity, new TooltipContext(serverData));
  }
  public List<Component> lines(BlockEntity blockEntity, TooltipContext context) {
    List<Component> lines = new ArrayList<>();
    bodies.forEach((type, p) -> { if (type.isInstance(blockEntity)) p.buildTooltip(blockEntity, context, lines::add); });
    return lines;
  }
}
