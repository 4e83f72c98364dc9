package com.vallaria.client;

import com.vallaria.compat.RecursionTooltipProvider;

import appeng.api.stacks.GenericStack;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import proxy.KeyIds;
import proxy.ProxyMenu;
import proxy.RecursiveProxyCrafter.RejectReason;

/**
 * The crafter's screen: its slots and the player's inventory, and beside them the tooltip's status line,
 * each seed held/needed, the net inputs and outputs, the last refusal, low power and the seed button.
 */
public class ProxyScreen extends AbstractContainerScreen<ProxyMenu> {

    public ProxyScreen(ProxyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The 80×20 button sits level with the window's top edge, 4 px right of the slot area.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.vallaria.proxy.replenish"),
                button -> Minecraft.m_91087_().f_91072_.m_105208_(f_97732_.f_38840_, 0))
                .m_252987_(f_97735_ + f_97726_ + 4, f_97736_, 80, 20).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        ProxyMenu.View view = f_97732_.view();
        // y is raised by 10 before each drawn line, so skipped lines leave no gaps. For example,
        // two seeds and net outputs put text at 30, 40, 50 and 60.
        int y = 30;
        graphics.m_280614_(f_96547_, RecursionTooltipProvider.statusLine(view.status(), view.seedsReady()),
                f_97726_ + 4, y, 0x404040, false);
        for (ProxyMenu.SeedLine seed : view.seeds()) {
            line(graphics, y += 10, "seed", KeyIds.id(seed.key()), seed.held(), seed.needed());
        }
        if (!view.netInputs().isEmpty()) line(graphics, y += 10, "net_inputs", text(view.netInputs()));
        if (!view.netOutputs().isEmpty()) line(graphics, y += 10, "net_outputs", text(view.netOutputs()));
        if (view.lastReject() != RejectReason.NONE) {
            line(graphics, y += 10, "reject", Component.m_237115_(
                    "gui.vallaria.proxy.reject." + view.lastReject().name().toLowerCase()));
        }
        if (view.powerWaiting()) line(graphics, y += 10, "status.low_power");
    }

    private void line(GuiGraphics graphics, int y, String key, Object... args) {
        // Every key is prefixed with gui.vallaria.proxy. and the args fill the translation's
        // placeholders.
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.vallaria.proxy." + key, args), f_97726_ + 4, y, 0x404040, false);
    }

    private static String text(List<GenericStack> stacks) {
        // The amount comes before the id, joined by commas. For example, 2 seeds give "2
        // minecraft:wheat_seeds".
        return stacks.stream().map(s -> s.amount() + " " + KeyIds.id(s.what())).collect(Collectors.joining(", "));
    }
}
