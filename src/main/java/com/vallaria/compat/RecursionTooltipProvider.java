/*
 * Feeds the recursive proxy crafter's state into AE2's in-game tooltip integration. On the server,
 * provideServerData packs a grid-node state byte, the craft status ordinal and the seedsReady and
 * lowPower flags into a CompoundTag. On the client, addTooltipLines reads those same keys back and
 * adds a node-state line and then either a low-power line or a status line. The byte constants are
 * shared by the encoder nodeStateOf and the decoding switch. statusLine is public so the crafter's
 * screen can build the identical line from the same ordinal.
 */
package com.vallaria.compat;

import com.vallaria.VallaRia;

import proxy.BaseProxyBlockEntity;
import proxy.CraftSolver.SolverState;
import proxy.RecursiveProxyCrafter;

import appeng.api.integrations.igtooltip.BaseClassRegistration;
import appeng.api.integrations.igtooltip.ClientRegistration;
import appeng.api.integrations.igtooltip.CommonRegistration;
import appeng.api.integrations.igtooltip.TooltipBuilder;
import appeng.api.integrations.igtooltip.TooltipContext;
import appeng.api.integrations.igtooltip.TooltipProvider;
import appeng.api.integrations.igtooltip.providers.ServerDataProvider;
import appeng.api.networking.IGridNode;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class RecursionTooltipProvider implements TooltipProvider {

    /**
     * Wire values for the gridNodeState byte; the client switch maps any value other than 0, 1 or
     * 2 to online.
     */
    private static final byte STATE_OFFLINE = 0;
    private static final byte STATE_BOOTING = 1;
    private static final byte STATE_MISSING_CHANNEL = 2;
    private static final byte STATE_ONLINE = 3;

    @Override
    public void registerBlockEntityBaseClasses(BaseClassRegistration r) {
        // Pairs the crafter class with its base block entity class, the same pair later passed to
        // addBlockEntityBody.
        r.addBaseBlockEntity(RecursiveProxyCrafter.class, BaseProxyBlockEntity.class);
    }

    @Override
    public void registerCommon(CommonRegistration r) {
        r.addBlockEntityData(RecursiveProxyCrafter.class, new ServerDataProvider<RecursiveProxyCrafter>() {
            @Override
            public void provideServerData(Player player, RecursiveProxyCrafter c, CompoundTag data) {
                // These key names must match those read in addTooltipLines; a renamed key silently
                // drops that tooltip line.
                data.m_128344_("gridNodeState", nodeStateOf(c.getActionableNode()));
                // The client reads this back by ordinal into the same CraftSolver.SolverState, which
                // the menu snapshot also uses.
                data.m_128405_("craftStatus", c.displayStatus().ordinal());
                // seedsReady only affects the output when the status is READY, where it chooses
                // between need-seeds and ready.
                data.m_128379_("seedsReady", c.seedsReady());
                // When lowPower is true the client shows the low-power line instead of any status
                // line.
                data.m_128379_("lowPower", c.isPowerWaiting());
            }
        });
    }

    @Override
    public void registerClient(ClientRegistration r) {
        r.addBlockEntityBody(RecursiveProxyCrafter.class, BaseProxyBlockEntity.class,
                new ResourceLocation(VallaRia.MOD_ID, "proxy"),
                (blockEntity, context, builder) -> addTooltipLines(builder, context));
    }

    /**
     * Checks run in this order, so the first failing condition wins. A missing or unpowered node
     * reads offline. A powered, booted node without a channel reads missing channel.
     */
    static byte nodeStateOf(IGridNode node) {
        // Example: a powered, booted node without a channel returns 2, while an unpowered node
        // returns 0 even if its grid has booted.
        if (node == null || !node.isPowered()) return STATE_OFFLINE;
        if (!node.hasGridBooted()) return STATE_BOOTING;
        if (!node.meetsChannelRequirements()) return STATE_MISSING_CHANNEL;
        return STATE_ONLINE;
    }

    private static void addTooltipLines(TooltipBuilder builder, TooltipContext context) {
        CompoundTag data = context.serverData();
        // With no server data, no lines are added at all.
        if (data == null) return;

        // The type check means a missing or non-byte entry skips the node line instead of reading
        // a default 0 as offline.
        if (data.m_128425_("gridNodeState", Tag.TAG_BYTE)) {
            String key = switch (data.m_128445_("gridNodeState")) {
                case STATE_OFFLINE -> "waila.ae2.DeviceOffline";
                case STATE_BOOTING -> "waila.ae2.NetworkBooting";
                case STATE_MISSING_CHANNEL -> "waila.ae2.DeviceMissingChannel";
                default -> "waila.ae2.DeviceOnline";
            };
            builder.addLine(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
        }

        // Returning here hides the status line, while the node-state line above is still shown.
        if (data.m_128471_("lowPower")) {
            builder.addLine(Component.m_237115_("gui.vallaria.proxy.status.low_power")
                    .m_130940_(ChatFormatting.GOLD));
            return;
        }

        // Without an int craftStatus entry, no status line is added.
        if (!data.m_128425_("craftStatus", Tag.TAG_INT)) return;
        builder.addLine(statusLine(data.m_128451_("craftStatus"), data.m_128471_("seedsReady")));
    }

    /** The status line for a status ordinal; the crafter's screen shows the same line. */
    public static Component statusLine(int ordinal, boolean seedsReady) {
        SolverState[] values = SolverState.values();
        // An ordinal outside the enum's range, e.g. -1 or values.length, falls back to EMPTY
        // instead of throwing.
        SolverState status = (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : SolverState.EMPTY;

        String key;
        ChatFormatting color;
        switch (status) {
            case SOLVING -> {
                key = "gui.vallaria.proxy.status.solving";
                color = ChatFormatting.YELLOW;
            }
            case FORMING -> {
                key = "gui.vallaria.proxy.status.forming";
                color = ChatFormatting.RED;
            }
            case EMPTY -> {
                key = "gui.vallaria.proxy.status.empty";
                color = ChatFormatting.DARK_GRAY;
            }
            case NO_CYCLE -> {
                key = "gui.vallaria.proxy.status.no_cycle";
                color = ChatFormatting.GOLD;
            }
            case MULTIPLE_CYCLES -> {
                key = "gui.vallaria.proxy.status.multiple";
                color = ChatFormatting.RED;
            }
            case NOT_PRODUCTIVE -> {
                key = "gui.vallaria.proxy.status.not_productive";
                color = ChatFormatting.RED;
            }
            case READY -> {
                // Example: READY with seedsReady false yields the gold need_seeds line; with true
                // it yields the green ready line.
                if (!seedsReady) {
                    key = "gui.vallaria.proxy.status.need_seeds";
                    color = ChatFormatting.GOLD;
                } else {
                    key = "gui.vallaria.proxy.status.ready";
                    color = ChatFormatting.GREEN;
                }
            }
            // Covers any SolverState constant not listed above.
            default -> {
                key = "gui.vallaria.proxy.status.empty";
                color = ChatFormatting.DARK_GRAY;
            }
        }
        // The key is used as a translatable component, so the shown text comes from the language
        // files and only the color is fixed here.
        return Component.m_237115_(key).m_130940_(color);
    }
}
