// Stand-in for Minecraft's BlockHitResult (passed to Block.use).
package net.minecraft.world.phys;

public class BlockHitResult {}
