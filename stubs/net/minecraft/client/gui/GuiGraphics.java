// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;
import java.util.*;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
  public final List<String> lines = new ArrayList<>();
  /**
   * Only records the text and returns x, not the end position.
   */
  public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { lines.add(text.getString()); return x; }
}
