// Stand-in for Forge's ForgeConfigSpec.
package net.minecraftforge.common;
import java.util.List;
import java.util.function.*;

public class ForgeConfigSpec {
  public static class Builder {
    /**
     * Ignores the path; Forge reads the value from the loaded config file.
     */
    public <T> ConfigValue<T> define(String path, T defaultValue) { return new ConfigValue<>(defaultValue); }
    public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
      Predicate<Object> validator) {
      return new ConfigValue<>(defaultValue);
    }
    public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
  }
  public static class ConfigValue<T> {
    private T value;
    ConfigValue(T defaultValue) { value = defaultValue; }
    public T get() { return value; }
    public void set(T value) { this.value = value; }
  }
}
