/*
 * Runs the crafter end to end on the example server through its helpers (Loop, pattern, tickUntil,
 * screenLines, tooltip). The tests check the window text through insertion, refusal, the seed
 * button and removal. They check that AE crafts only the net pattern and charges the configured
 * extra cost, that owed power holds outputs until paid, and that delivery waits for storage room
 * and survives a save and reload. The last test compares the client's snapshot and tooltips with
 * the server's data. Config values changed here are set back at the end of each test.
 */
package proxy;

import static example.ExampleServer.*;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.integrations.igtooltip.TooltipContext;
import appeng.api.stacks.KeyCounter;
import appeng.integration.modules.igtooltip.TooltipProviders;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;

class CraftingTest {
  @Test
  void theWindowFollowsInsertionRefusalTheSeedButtonAndRemoval() throws Exception {
    Loop loop = new Loop(1000);
    assertEquals(List.of("Recursive Proxy Crafter", "No patterns"), screenLines());
    // The window then shows the net step, 1 bone meal in and 2 seeds out, and no seed held yet.
    loop.insert(pattern(SEEDS, BONE_MEAL, SEEDS, 3));
    assertEquals(List.of("Recursive Proxy Crafter", "Needs seeds", "Seed minecraft:wheat_seeds: 0/1",
        "Takes: 1 minecraft:bone_meal", "Makes: 2 minecraft:wheat_seeds"), screenLines());
    shiftClickIn(loop.player, loop.crafter, pattern(SEEDS, BONE_MEAL, SEEDS, 3));
    assertEquals("Refused: the loop is complete", screenLines().get(5));
    assertEquals(1, loop.player.m_150109_().m_8020_(9).m_41613_());
    pressSeedButton();
    pressSeedButton();
    assertEquals(List.of("Ready", "Seed minecraft:wheat_seeds: 1/1"), screenLines().subList(1, 3));
    // The ready loop leaves 4 seeds in the grid; later tests start from this amount.
    assertEquals(4, amount(loop.grid, SEEDS));
    // Index 0 is the first pattern slot, so shift-clicking it returns the pattern to the player.
    loop.player.f_36096_.m_7648_(loop.player, 0);
    // Waited for across ticks rather than asserted straight away.
    tickUntil(loop.server, () -> screenLines().get(1).equals("No patterns"));
    assertTrue(loop.player.m_150109_().m_8020_(0).m_150930_(PatternDetailsHelper.PROCESSING_PATTERN));
  }

  @Test
  void aeCraftsTheNetPatternWithTheExtraCostsAndNothingElse() throws Exception {
    loadMod();
    // Sets an extra cost of 1 bone meal per craft; it is cleared at the end of the test.
    ContentRegistrar.EXTRA_COSTS.set(List.of("minecraft:bone_meal=1"));
    Loop loop = new Loop(1000).ready();
    assertTrue(loop.grid.pushCraft(loop.grid.getCraftables().get(0)));
    // Seeds go from 4 to 6, the net output of one craft.
    tickUntil(loop.server, () -> amount(loop.grid, SEEDS) == 6);
    assertEquals(8, amount(loop.grid, BONE_MEAL));
    var other = PatternDetailsHelper.decodePattern(pattern(SEEDS, SEEDS, BONE_MEAL, 1), loop.level);
    // A pattern other than the crafter's net pattern is not accepted by pushPattern.
    assertFalse(loop.crafter.pushPattern(other, new KeyCounter[0]));
    ContentRegistrar.EXTRA_COSTS.set(List.of());
  }

  @Test
  void owedPowerHoldsTheOutputsUntilPaid() throws Exception {
    // Built with 10 instead of 1000, the crafter reports low power.
    Loop loop = new Loop(10).ready();
    assertEquals(List.of("waila.ae2.DeviceOnline", "Low power"), tooltip(loop.crafter, loop.player));
    // Each craft now costs 100 FE; set back to 0 at the end.
    ContentRegistrar.CRAFT_POWER_FE.set(100);
    assertTrue(loop.grid.pushCraft(loop.grid.getCraftables().get(0)));
    for (int i = 0; i < 5; i++) loop.server.tick();
    // After five ticks no seeds have arrived, because the power is owed and the outputs are held
    // back.
    assertEquals(4, amount(loop.grid, SEEDS));
    assertEquals(List.of("waila.ae2.DeviceOffline", "Low power"), tooltip(loop.crafter, loop.player));
    loop.grid.getEnergyService().injectPower(100, Actionable.MODULATE);
    tickUntil(loop.server, () -> amount(loop.grid, SEEDS) == 6);
    // Once the owed power is paid, the outputs arrive and 60 remains stored.
    assertEquals(60, loop.grid.getEnergyService().getStoredPower());
    assertEquals(List.of("waila.ae2.DeviceOnline", "Ready"), tooltip(loop.crafter, loop.player));
    var fe = loop.crafter.getCapability(ForgeCapabilities.ENERGY).resolve().orElseThrow();
    fe.receiveEnergy(100, false); // paid first, from the crafter's buffer charged with FE
    assertTrue(loop.grid.pushCraft(loop.grid.getCraftables().get(0)));
    // The FE charged before the push pays the next craft, leaving the crafter's buffer at 0.
    assertEquals(0, fe.getEnergyStored());
    ContentRegistrar.CRAFT_POWER_FE.set(0);
  }

  @Test
  void deliveryWaitsForRoomAndASaveKeepsPatternsSeedsOutputsAndFormation() throws Exception {
    Loop loop = new Loop(1000).ready();
    var storage = loop.grid.getStorageService().getInventory();
    // Limits storage room so that only part of the output can be delivered.
    storage.capacity = 14;
    assertTrue(loop.grid.pushCraft(loop.grid.getCraftables().get(0)));
    loop.server.tick();
    assertEquals(5, amount(loop.grid, SEEDS));
    // Saves the crafter, then removes it and puts the same block state back, so a fresh block
    // entity loads the save.
    CompoundTag save = loop.crafter.m_187482_();
    var state = loop.level.m_8055_(CRAFTER);
    loop.level.m_7471_(CRAFTER, false);
    loop.level.m_46597_(CRAFTER, state);
    var loaded = (RecursiveProxyCrafter) loop.level.m_7702_(CRAFTER);
    loaded.m_142466_(save);
    loop.server.tick();
    // The new entity has to be joined to the grid again.
    loop.grid.connect(loaded.getMainNode());
    assertTrue(loaded.isFormed());
    assertEquals(Map.of("minecraft:wheat_seeds", 1L), loaded.seedAmounts());
    assertEquals(loop.crafter.patternAt(0).m_41783_(), loaded.patternAt(0).m_41783_());
    tickUntil(loop.server, () -> loaded.seedsReady());
    // With room restored, the held output finishes delivering.
    storage.capacity = 100;
    tickUntil(loop.server, () -> amount(loop.grid, SEEDS) == 6);
  }

  @Test
  void theClientReadsTheSnapshotAndTheTooltipTheServerData() throws Exception {
    Loop loop = new Loop(1000).ready();
    var view = ((ProxyMenu) Minecraft.m_91087_().f_91074_.f_36096_).view();
    var crafter = loop.crafter;
    // The client's View must equal one built from the crafter's own state, with the seed at 1
    // needed and 1 held.
    assertEquals(new ProxyMenu.View(crafter.displayStatus().ordinal(), true,
        List.of(new ProxyMenu.SeedLine(stack(SEEDS, 1).what(), 1, 1)), crafter.netInputs(), crafter.netOutputs(),
        crafter.lastReject(), false), view);

    // The first tooltip line follows the node's channel and booted flags, while the second keeps
    // the status.
    crafter.getActionableNode().channel = false;
    assertEquals(List.of("waila.ae2.DeviceMissingChannel", "Ready"), tooltip(crafter, loop.player));
    crafter.getActionableNode().booted = false;
    assertEquals("waila.ae2.NetworkBooting", tooltip(crafter, loop.player).get(0));
    var tooltips = TooltipProviders.load();
    // No server data gives no lines.
    assertEquals(List.of(), tooltips.lines(crafter, new TooltipContext(null)));
    CompoundTag outOfRange = new CompoundTag();
    outOfRange.m_128405_("craftStatus", 99);
    // A status ordinal out of range falls back to "No patterns".
    assertEquals("No patterns", tooltips.lines(crafter, new TooltipContext(outOfRange)).get(0).getString());
  }
}
