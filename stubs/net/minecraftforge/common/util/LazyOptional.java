// Stand-in for Forge's LazyOptional.
package net.minecraftforge.common.util;
import java.util.Optional;
import java.util.function.Supplier;

public record LazyOptional<T>(Supplier<T> supplier) {
  public static <T> LazyOptional<T> of(Supplier<T> supplier) { return new LazyOptional<>(supplier); }
  /**
   * Calls the supplier every time; Forge resolves it once and caches it.
   */
  public Optional<T> resolve() { return Optional.ofNullable(supplier.get()); }
}
