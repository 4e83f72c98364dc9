/*
 * Container menu for the crafter, with its pattern slots first and the player's 36 inventory slots
 * after. The server builds it around a crafter. The client builds it from the opening buffer,
 * which holds the slot count and then a View. Pattern slots hold no items of their own: every
 * read, placement and removal goes straight to the crafter. Fresh snapshots reach the client over
 * the menu's own channel as Snapshot messages, and the open View is replaced only when the
 * container id matches. Button 0 refills seeds from the network and pushes a new snapshot.
 */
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

/** The crafter's window: on the server over the crafter, on the client a {@link View} of its snapshots. */
public class ProxyMenu extends AbstractContainerMenu {

    /**
     * Protocol "1" is sent, and both sides accept only "1".
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(VallaRia.MOD_ID, "proxy_menu"), () -> "1", "1"::equals, "1"::equals);

    static {
        // Registered in the static initializer, so the message type exists before any menu can
        // send one.
        CHANNEL.registerMessage(0, Snapshot.class, Snapshot::encode, Snapshot::decode, Snapshot::handle);
    }

    /** Null on the client. */
    private final RecursiveProxyCrafter crafter;
    private final Inventory inventory;
    /**
     * The boundary between crafter slots and player slots; shift-click uses it to decide the
     * direction.
     */
    private final int patternSlots;
    /** Null on the server. */
    private View view;

    public ProxyMenu(int containerId, Inventory inventory, RecursiveProxyCrafter crafter) {
        // On the server the slot count comes from the crafter.
        this(containerId, inventory, crafter, crafter.patternSlotCount());
    }

    public ProxyMenu(int containerId, Inventory inventory, FriendlyByteBuf data) {
        // The client reads the slot count first and the View second, which must match the order of
        // the opening buffer.
        this(containerId, inventory, null, data.m_130242_());
        // Set after delegating, because the shared constructor leaves view null.
        view = View.read(data);
    }

    private ProxyMenu(int containerId, Inventory inventory, RecursiveProxyCrafter crafter, int patternSlots) {
        super(ContentRegistrar.PROXY_MENU.get(), containerId);
        this.crafter = crafter;
        this.inventory = inventory;
        this.patternSlots = patternSlots;
        // Added first, so slot indexes 0 to patternSlots - 1 are the crafter's pattern slots.
        for (int i = 0; i < patternSlots; i++) m_38897_(new PatternSlot(i));
        // The player's main rows, then the hotbar.
        for (int i = 0; i < 36; i++) m_38897_(new Slot(inventory, (i + 9) % 36, 8 + i % 9 * 18, 84 + i / 9 * 18 + i / 27 * 4));
    }

    public View view() {
        return view;
    }

    public boolean belongsTo(RecursiveProxyCrafter other) {
        // A reference comparison; a client menu has a null crafter, so it matches only null.
        return crafter == other;
    }

    /** Sends the crafter's snapshot to the player who has this window open. */
    public void forceRefreshAndSync() {
        // Only a server player gets a snapshot; on the client this returns without sending
        // anything.
        if (!(inventory.f_35978_ instanceof ServerPlayer player)) return;
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        // Written in the order that View.read expects.
        crafter.writeSnapshotTo(data);
        // The menu's container id travels with the data, so the client can ignore a snapshot meant
        // for a window that is no longer open.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Snapshot(f_38840_, data));
    }

    @Override
    public boolean m_6875_(Player player) {
        // A client menu is always valid; a server menu stays valid while the crafter's m_58901_
        // returns false.
        return crafter == null || !crafter.m_58901_();
    }

    /** Shift-click: a pattern slot's pattern to the player, a player's pattern to a free pattern slot. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // A pattern slot hands its whole pattern to the player, and the method returns empty in
        // both branches.
        if (index < patternSlots) {
            inventory.m_36054_(f_38839_.get(index).m_6201_(1));
            return ItemStack.f_41583_;
        }
        ItemStack stack = f_38839_.get(index).m_7993_();
        // Gives one item to each empty pattern slot that accepts it, until the stack runs out. For
        // example, 3 patterns and 2 free accepting slots place 2 and leave 1 with the player.
        for (int i = 0; i < patternSlots && !stack.m_41619_(); i++) {
            Slot target = f_38839_.get(i);
            // m_5857_ here is PatternSlot's override, so the crafter decides whether to accept.
            if (target.m_7993_().m_41619_() && target.m_5857_(stack)) target.m_5852_(stack.m_41620_(1));
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Only button 0 on the server does anything.
        if (id != 0 || crafter == null) return false;
        crafter.replenishSeedsFromNetwork();
        // Synced right after refilling, so the window shows the new seed amounts.
        forceRefreshAndSync();
        return true;
    }

    /**
     * Has no container: a null inventory is passed, and every override goes to the crafter by slot
     * index.
     */
    private final class PatternSlot extends Slot {
        private final int index;

        PatternSlot(int index) {
            // Nine slots per row, 18 pixels apart. Index 10 gives column 1, row 1, at (26, 36).
            super(null, index, 8 + index % 9 * 18, 18 + index / 9 * 18);
            this.index = index;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return crafter != null && crafter.mayPlacePattern(index, stack);
        }

        @Override
        public ItemStack m_7993_() {
            // On the client, pattern slots always read as empty; what the client shows comes from
            // the View.
            return crafter == null ? ItemStack.f_41583_ : crafter.patternAt(index);
        }

        /** A pattern the crafter refuses goes back to the player. */
        @Override
        public void m_5852_(ItemStack stack) {
            // A pattern the crafter refuses goes back into the player's inventory instead of being
            // lost.
            if (!crafter.setPattern(index, stack)) inventory.m_36054_(stack);
        }

        @Override
        public ItemStack m_6201_(int amount) {
            // The amount is ignored; the whole pattern at this index is removed.
            return crafter.removePattern(index);
        }
    }

    /**
     * One seed id: how many are needed and how many the crafter holds.
     */
    public record SeedLine(AEKey key, long needed, long held) {}

    /** The crafter's snapshot, read in {@link RecursiveProxyCrafter#writeSnapshotTo}'s order. */
    public record View(int status, boolean seedsReady, List<SeedLine> seeds, List<GenericStack> netInputs,
                       List<GenericStack> netOutputs, RecursiveProxyCrafter.RejectReason lastReject, boolean powerWaiting) {

        /**
         * Read order: status, seedsReady, seed count and lines, net inputs, net outputs, reject
         * ordinal, powerWaiting.
         */
        static View read(FriendlyByteBuf buf) {
            int status = buf.m_130242_();
            boolean seedsReady = buf.readBoolean();
            List<SeedLine> seeds = new ArrayList<>();
            // Java evaluates arguments left to right, so each line reads key, then needed, then
            // held.
            for (int i = buf.m_130242_(); i > 0; i--) seeds.add(new SeedLine(AEKey.readKey(buf), buf.m_130258_(), buf.m_130258_()));
            // The two readStacks calls also run left to right: net inputs first, then net outputs.
            return new View(status, seedsReady, seeds, readStacks(buf), readStacks(buf),
                    RecursiveProxyCrafter.RejectReason.fromOrdinal(buf.m_130242_()), buf.readBoolean());
        }

        private static List<GenericStack> readStacks(FriendlyByteBuf buf) {
            List<GenericStack> stacks = new ArrayList<>();
            // Reads a count prefix, then that many key and amount pairs; a count of zero gives an
            // empty list.
            for (int i = buf.m_130242_(); i > 0; i--) stacks.add(new GenericStack(AEKey.readKey(buf), buf.m_130258_()));
            return stacks;
        }
    }

    /** A new snapshot for the open window with this container id. */
    private record Snapshot(int containerId, FriendlyByteBuf data) {
        void encode(FriendlyByteBuf buf) {
            // Writes the container id as a varint, then the raw snapshot bytes.
            buf.m_130130_(containerId).writeBytes(data);
        }

        static Snapshot decode(FriendlyByteBuf buf) {
            // Everything after the id is copied into its own buffer, which is read later on the
            // client thread.
            return new Snapshot(buf.m_130242_(), new FriendlyByteBuf(buf.readBytes(buf.readableBytes())));
        }

        void handle(Supplier<NetworkEvent.Context> context) {
            // Runs on the client's main thread, where the open menu is read and changed.
            context.get().enqueueWork(() -> {
                // Dropped if the player has closed the window or opened another one with a
                // different id.
                if (Minecraft.m_91087_().f_91074_.f_36096_ instanceof ProxyMenu menu && menu.f_38840_ == containerId) {
                    menu.view = View.read(data);
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
