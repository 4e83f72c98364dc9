// Stand-in for AE2's PowerMultiplier.
package appeng.api.config;

public enum PowerMultiplier {
  ONE, CONFIG;
  public double multiplier = 1.0;
  public double multiply(double value) { return value * multiplier; }
  public double divide(double value) { return value / multiplier; }
}
