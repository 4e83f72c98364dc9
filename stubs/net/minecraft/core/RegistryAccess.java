// Stand-in for Minecraft's RegistryAccess (recipe results take one).
package net.minecraft.core;

public class RegistryAccess {}
