package proxy;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.vallaria.VallaRia;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/**
 * 递归代理合成器的容器。服务端：样板槽接到合成器，外加玩家背包；按钮 0 从网络补种。
 * 客户端：从打开时的额外数据与之后每条快照消息读出 {@link View}。
 */
public class ProxyMenu extends AbstractContainerMenu {

    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(VallaRia.MOD_ID, "proxy_menu"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    static {
        CHANNEL.registerMessage(0, Snapshot.class, Snapshot::encode, Snapshot::decode, Snapshot::handle);
    }

    /** Null on the client. */
    @Nullable
    private final RecursiveProxyCrafter crafter;
    private final Inventory inventory;
    private final int patternSlots;
    /** What the client shows; null on the server. */
    @Nullable
    private View view;

    public ProxyMenu(int containerId, Inventory inventory, RecursiveProxyCrafter crafter) {
        this(containerId, inventory, crafter, crafter.patternSlotCount());
    }

    public ProxyMenu(int containerId, Inventory inventory, FriendlyByteBuf data) {
        this(containerId, inventory, null, data.m_130242_());
        this.view = View.read(data);
    }

    private ProxyMenu(int containerId, Inventory inventory, @Nullable RecursiveProxyCrafter crafter, int patternSlots) {
        super(ContentRegistrar.PROXY_MENU.get(), containerId);
        this.crafter = crafter;
        this.inventory = inventory;
        this.patternSlots = patternSlots;
        for (int i = 0; i < patternSlots; i++) {
            m_38897_(new PatternSlot(i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        // Main inventory rows, then the hotbar.
        for (int i = 9; i < 36; i++) {
            m_38897_(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        }
    }

    @Nullable
    public View view() {
        return view;
    }

    public boolean belongsTo(RecursiveProxyCrafter other) {
        return crafter == other;
    }

    /** Sends the crafter's current snapshot to the player who has this menu open. */
    public void forceRefreshAndSync() {
        if (crafter == null || !(inventory.f_35978_ instanceof ServerPlayer player)) return;
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        crafter.writeSnapshotTo(data);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Snapshot(f_38840_, data));
    }

    @Override
    public boolean m_6875_(Player player) {
        return crafter == null || !crafter.m_58901_();
    }

    /** Shift-click: a pattern slot's pattern goes to the player; a player's pattern into the first free pattern slot. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (index < patternSlots) {
            inventory.m_36054_(slot.m_6201_(1));
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        for (int i = 0; i < patternSlots && !stack.m_41619_(); i++) {
            Slot target = f_38839_.get(i);
            if (target.m_7993_().m_41619_() && target.m_5857_(stack)) target.m_5852_(stack.m_41620_(1));
        }
        return ItemStack.f_41583_;
    }

    /** Button 0 fills the seed pool from the ME network. */
    @Override
    public boolean m_6366_(Player player, int id) {
        if (id != 0 || crafter == null) return false;
        crafter.replenishSeedsFromNetwork();
        forceRefreshAndSync();
        return true;
    }

    /** One of the crafter's pattern slots. */
    private final class PatternSlot extends Slot {
        private final int index;

        PatternSlot(int index, int x, int y) {
            super(null, index, x, y);
            this.index = index;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return crafter != null && crafter.mayPlacePattern(index, stack);
        }

        @Override
        public ItemStack m_7993_() {
            return crafter == null ? ItemStack.f_41583_ : crafter.patternAt(index);
        }

        /** A pattern the crafter refuses goes back to the player. */
        @Override
        public void m_5852_(ItemStack stack) {
            if (crafter != null && !crafter.setPattern(index, stack)) inventory.m_36054_(stack);
        }

        @Override
        public ItemStack m_6201_(int amount) {
            return crafter == null ? ItemStack.f_41583_ : crafter.removePattern(index);
        }
    }

    public record SeedLine(AEKey key, long needed, long held) {}

    /** The crafter's snapshot, read in the order {@link RecursiveProxyCrafter#writeSnapshotTo} writes it. */
    public record View(int status, boolean seedsReady, List<SeedLine> seeds, List<GenericStack> netInputs,
                       List<GenericStack> netOutputs, RecursiveProxyCrafter.RejectReason lastReject,
                       boolean powerWaiting) {

        static View read(FriendlyByteBuf buf) {
            int status = buf.m_130242_();
            boolean seedsReady = buf.readBoolean();
            List<SeedLine> seeds = new ArrayList<>();
            for (int i = buf.m_130242_(); i > 0; i--) {
                seeds.add(new SeedLine(AEKey.readKey(buf), buf.m_130258_(), buf.m_130258_()));
            }
            List<GenericStack> netInputs = readStacks(buf);
            List<GenericStack> netOutputs = readStacks(buf);
            return new View(status, seedsReady, seeds, netInputs, netOutputs,
                    RecursiveProxyCrafter.RejectReason.fromOrdinal(buf.m_130242_()), buf.readBoolean());
        }

        private static List<GenericStack> readStacks(FriendlyByteBuf buf) {
            List<GenericStack> stacks = new ArrayList<>();
            for (int i = buf.m_130242_(); i > 0; i--) stacks.add(new GenericStack(AEKey.readKey(buf), buf.m_130258_()));
            return stacks;
        }
    }

    /** Server to client: a new snapshot for the open menu with this container id. */
    private record Snapshot(int containerId, FriendlyByteBuf data) {
        void encode(FriendlyByteBuf buf) {
            buf.m_130130_(containerId);
            buf.writeBytes(data);
        }

        static Snapshot decode(FriendlyByteBuf buf) {
            return new Snapshot(buf.m_130242_(), new FriendlyByteBuf(buf.readBytes(buf.readableBytes())));
        }

        void handle(Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                if (Minecraft.m_91087_().f_91074_.f_36096_ instanceof ProxyMenu menu && menu.f_38840_ == containerId) {
                    menu.view = View.read(data);
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
