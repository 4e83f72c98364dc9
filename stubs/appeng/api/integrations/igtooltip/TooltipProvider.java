// Stand-in for AE2's TooltipProvider, found with ServiceLoader.
package appeng.api.integrations.igtooltip;

public interface TooltipProvider {
  void registerBlockEntityBaseClasses(BaseClassRegistration registration);
  void registerCommon(CommonRegistration registration);
  void registerClient(ClientRegistration registration);
}
