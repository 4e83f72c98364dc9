// Stand-in for AE2's IEnergyService.
package appeng.api.networking.energy;
import appeng.api.config.*;

public class IEnergyService {
  private double stored;
  /**
   * Returns nothing and has no cap here; AE2's returns the power it could not store.
   */
  public void injectPower(double amount, Actionable mode) { if (mode == Actionable.MODULATE) stored += amount; }
  public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) {
    double got = Math.min(stored, multiplier.multiply(amount));
    if (mode == Actionable.MODULATE) stored -= got;
    return multiplier.divide(got);
  }
  public boolean isNetworkPowered() { return stored > 0.0; }
  public double getStoredPower() { return stored; }
}
