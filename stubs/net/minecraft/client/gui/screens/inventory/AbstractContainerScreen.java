// Stand-in for Minecraft's AbstractContainerScreen, with Screen's members.
package net.minecraft.client.gui.screens.inventory;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
  protected final T f_97732_;
  protected final Component f_96539_;
  protected final Font f_96547_ = new Font();
  protected int f_97726_ = 176, f_97727_ = 166, f_97735_, f_97736_;
  private final List<Object> children = new ArrayList<>();
  public AbstractContainerScreen(T menu, Inventory inventory, Component title) { f_97732_ = menu; f_96539_ = title; }
  public void m_6575_(Minecraft minecraft, int width, int height) {
    f_97735_ = (width - f_97726_) / 2;
    f_97736_ = (height - f_97727_) / 2;
    m_7856_();
  }
  protected void m_7856_() {}
  protected <W> W m_142416_(W widget) { children.add(widget); return widget; }
  public List<Object> m_6702_() { return children; }
  /**
   * Draws only background and labels; Minecraft also draws widgets, slots and the carried item.
   */
  public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    m_7286_(graphics, partialTick, mouseX, mouseY);
    m_280003_(graphics, mouseX, mouseY);
  }
  protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);
  /**
   * Only the title; Minecraft also draws the inventory label.
   */
  protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) { graphics.m_280614_(f_96547_, f_96539_, 8, 6, 0x404040, false); }
}
