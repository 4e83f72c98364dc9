// Stand-in for AE2's Actionable.
package appeng.api.config;

public enum Actionable { MODULATE, SIMULATE }
