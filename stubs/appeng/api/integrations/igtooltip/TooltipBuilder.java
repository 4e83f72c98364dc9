// Stand-in for AE2's TooltipBuilder.
package appeng.api.integrations.igtooltip;

public interface TooltipBuilder {
  void addLine(net.minecraft.network.chat.Component line);
}
