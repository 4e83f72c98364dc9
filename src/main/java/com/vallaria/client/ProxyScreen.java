package com.vallaria.client;

import com.vallaria.compat.RecursionTooltipProvider;

import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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
 * 递归代理合成器界面：样板槽与背包，状态行（与 AE2 提示同一来源），各种子的已有/所需，净输入输出，
 * 拒绝原因，低能量，以及补种按钮。
 */
public class ProxyScreen extends AbstractContainerScreen<ProxyMenu> {

    public ProxyScreen(ProxyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_142416_(Button.m_253074_(Component.m_237115_("gui.vallaria.proxy.replenish"),
                        button -> Minecraft.m_91087_().f_91072_.m_105208_(f_97732_.f_38840_, 0))
                .m_252987_(f_97735_ + f_97726_ + 4, f_97736_, 80, 20).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
    }

    /** The title, then the crafter's state beside the slots. */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        int y = 30;
        for (Component line : lines(f_97732_.view())) {
            graphics.m_280614_(f_96547_, line, f_97726_ + 4, y, 0x404040, false);
            y += 10;
        }
    }

    private static List<Component> lines(ProxyMenu.View view) {
        List<Component> lines = new ArrayList<>();
        lines.add(RecursionTooltipProvider.statusLine(view.status(), view.seedsReady()));
        for (ProxyMenu.SeedLine seed : view.seeds()) {
            lines.add(Component.m_237110_("gui.vallaria.proxy.seed", KeyIds.id(seed.key()), seed.held(), seed.needed()));
        }
        if (!view.netInputs().isEmpty()) {
            lines.add(Component.m_237110_("gui.vallaria.proxy.net_inputs", text(view.netInputs())));
        }
        if (!view.netOutputs().isEmpty()) {
            lines.add(Component.m_237110_("gui.vallaria.proxy.net_outputs", text(view.netOutputs())));
        }
        if (view.lastReject() != RejectReason.NONE) {
            lines.add(Component.m_237110_("gui.vallaria.proxy.reject", Component.m_237115_(
                    "gui.vallaria.proxy.reject." + view.lastReject().name().toLowerCase(Locale.ROOT))));
        }
        if (view.powerWaiting()) lines.add(Component.m_237115_("gui.vallaria.proxy.status.low_power"));
        return lines;
    }

    private static String text(List<GenericStack> stacks) {
        return stacks.stream().map(s -> s.amount() + " " + KeyIds.id(s.what())).collect(Collectors.joining(", "));
    }
}
