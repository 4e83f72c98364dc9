// Stand-in for AE2's in-game tooltip integration: loads the TooltipProviders with ServiceLoader and
// builds a block entity's lines from the server data its providers write.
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
    private record Entry<P>(Class<?> type, P provider) {}
    private final List<Entry<ServerDataProvider<Object>>> data = new ArrayList<>();
    private final List<Entry<BodyProvider<Object>>> bodies = new ArrayList<>();
    public static TooltipProviders load() {
        TooltipProviders providers = new TooltipProviders();
        for (TooltipProvider p : ServiceLoader.load(TooltipProvider.class)) {
            p.registerBlockEntityBaseClasses(providers);
            p.registerCommon(providers);
            p.registerClient(providers);
        }
        return providers;
    }
    public void addBaseBlockEntity(Class<? extends BlockEntity> blockEntityClass, Class<? extends Block> blockClass) {
    }
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void addBlockEntityData(Class<T> type, ServerDataProvider<? super T> provider) {
        data.add(new Entry<>(type, (ServerDataProvider<Object>) provider));
    }
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void addBlockEntityBody(Class<T> type, Class<? extends Block> blockClass,
                                                           ResourceLocation id, BodyProvider<? super T> provider) {
        bodies.add(new Entry<>(type, (BodyProvider<Object>) provider));
    }
    public List<Component> lines(BlockEntity blockEntity, Player player) {
        CompoundTag serverData = new CompoundTag();
        data.stream().filter(e -> e.type().isInstance(blockEntity))
                .forEach(e -> e.provider().provideServerData(player, blockEntity, serverData));
        return lines(blockEntity, new TooltipContext(serverData));
    }
    public List<Component> lines(BlockEntity blockEntity, TooltipContext context) {
        List<Component> lines = new ArrayList<>();
        bodies.stream().filter(e -> e.type().isInstance(blockEntity))
                .forEach(e -> e.provider().buildTooltip(blockEntity, context, lines::add));
        return lines;
    }
}
