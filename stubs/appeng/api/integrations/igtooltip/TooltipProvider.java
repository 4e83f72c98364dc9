// Stand-in for AE2's TooltipProvider, loaded with ServiceLoader.
package appeng.api.integrations.igtooltip;

public interface TooltipProvider {
    default void registerBlockEntityBaseClasses(BaseClassRegistration registration) {}
    default void registerCommon(CommonRegistration registration) {}
    default void registerClient(ClientRegistration registration) {}
}
