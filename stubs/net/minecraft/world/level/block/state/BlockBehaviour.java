// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockBehaviour {
  public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
      BlockHitResult hit) {
    // Minecraft's default is PASS; this stub answers CONSUME.
    return InteractionResult.CONSUME;
  }
  public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {}
  public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
    if (state.m_60734_() != newState.m_60734_()) level.m_46747_(pos);
  }
  /**
   * Drops one stack for each name found in the table file and skips the conditions, functions and
   * counts that Minecraft's loot evaluation applies.
   */
  public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
    List<ItemStack> drops = new ArrayList<>();
    ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
    String table = "/data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json";
    try (InputStream in = BlockBehaviour.class.getResourceAsStream(table)) {
      Matcher m = Pattern.compile("\"name\": \"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      while (m.find()) drops.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(m.group(1)))));
    } catch (IOException | NullPointerException e) {
      // No loot table: no drops.
    }
    return drops;
  }
  public static class Properties {
    public static Properties m_284310_() { return new Properties(); }
  }
}
