// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected final Font f_96547_ = new Font();
    protected int f_96543_;
    protected int f_96544_;
    private final List<Object> children = new ArrayList<>();
    protected Screen(Component title) { this.f_96539_ = title; }
    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        m_7856_();
    }
    protected void m_7856_() {}
    protected <T> T m_142416_(T widget) { children.add(widget); return widget; }
    public List<Object> m_6702_() { return children; }
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
}
