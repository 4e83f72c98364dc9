// Stand-in for Forge's RegisterEvent.
package net.minecraftforge.registries;

/**
 * Lacks Forge's getRegistryKey and register.
 */
public class RegisterEvent extends net.minecraftforge.eventbus.api.Event {
  private final IForgeRegistry<?> registry;
  public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }
  public IForgeRegistry<?> getForgeRegistry() { return registry; }
}
