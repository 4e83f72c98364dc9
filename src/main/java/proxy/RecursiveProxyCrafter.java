/*
 * Offers AE2 crafting patterns to an ME grid from up to sixteen pattern slots, but only while a
 * 3x3x3 multiblock around the block is formed and a local seed pool covers every seed the current
 * solution needs. A pattern change runs the admission checks, then recomputePatterns decodes each
 * slot and solves all steps together, off-thread when there are any steps; applySolution uses
 * solveVersion to drop results that arrive late. pushPattern pays a power cost, or records it as
 * owed, and queues the outputs in pendingOutputs. serverTick drains owed power first and only then
 * flushes those outputs into grid storage, while open ProxyMenu views are refreshed through
 * syncOpenMenus.
 */
package proxy;

import appeng.api.config.AccessRestriction;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.crafting.IPatternDetails;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.blockentity.grid.AENetworkPowerBlockEntity;

import com.vallaria.VallaRia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/** 递归代理合成器：样板槽数由配置决定（1–16）；按种子 id 在本地有界种子池累计，就绪从本地判定。 */
public class RecursiveProxyCrafter extends AENetworkPowerBlockEntity
        implements ICraftingProvider, MenuProvider {

    /**
     * Upper bound on slots. The constructor clamps the configured count into 1..16, so a
     * configured 0 gives 1 slot and 40 gives 16.
     */
    public static final int MAX_PATTERN_SLOTS = 16;
    /**
     * Used as both the item slot count and the fluid slot count of the seed buffer.
     */
    public static final int DEFAULT_SEED_SLOTS = 64;
    /**
     * Per-slot amount cap passed to the seed buffer for items and fluids alike.
     */
    public static final long NO_LIMIT = Long.MAX_VALUE;

    /**
     * loadTag reads each saved list and flag back by these exact keys, so changing one leaves
     * existing saves reading as absent under the new key.
     */
    private static final String PATTERNS_TAG = "vallaria_patterns";
    private static final String SEED_ITEMS_TAG = "vallaria_seed_items";
    private static final String SEED_FLUIDS_TAG = "vallaria_seed_fluids";
    private static final String PENDING_OUTS_TAG = "vallaria_pending_outs";
    private static final String FORMED_TAG = "vallaria_formed";

    /** 样板槽数；由 {@link #MAX_PATTERN_SLOTS} 截顶。 */
    private final int patternSlots;
    /**
     * Indexed by slot, in parallel with patternCache. An empty slot holds ItemStack.f_41583_,
     * never null.
     */
    private final ItemStack[] patterns;
    /**
     * Cache of decoded patterns by slot so decoding is not repeated on every
     * lookup.
     */
    private final PatternDecoder.DecodedPattern[] patternCache;
    /**
     * Seed buffer keyed by seed id; items and fluids are counted separately.
     */
    private final SeedBuffer seeds =
            new SeedBuffer(DEFAULT_SEED_SLOTS, NO_LIMIT, DEFAULT_SEED_SLOTS, NO_LIMIT);

    /**
     * AEKey per seed id. {@link SeedBuffer} holds only amounts, while saving
     * needs the key.
     */
    private final Map<String, AEKey> seedKeys = new LinkedHashMap<>();

    /**
     * Source passed with every ME insert and extract this machine performs.
     */
    private final IActionSource actionSource = IActionSource.ofMachine(this);

    /** Current solve result. */
    private CraftSolver.Solution solution = CraftSolver.Solution.empty(
            CraftSolver.SolverState.EMPTY, "无样板");

    /** Derived flag: formed, {@link CraftSolver.SolverState#READY} and local stock meets every seed. */
    private boolean seedsReady = false;

    /**
     * Outputs of pushed crafts that the ME network has not accepted yet.
     */
    private final Map<AEKey, Long> pendingOutputs = new LinkedHashMap<>();

    /** Cached list returned by {@link #getAvailablePatterns()}. */
    private List<IPatternDetails> availablePatternsCache = List.of();

    /** Set while the power cost of a pushed craft is still owed. */
    private boolean powerWaiting = false;

    /**
     * Power owed by crafts that were pushed while payment failed. pushPattern adds to only one of
     * the two per craft: AE when craftPowerAe is positive, FE otherwise. tickPowerWaiting drains
     * both and clears powerWaiting once both reach zero.
     */
    private double pendingPowerAe = 0.0;
    private long pendingPowerFe = 0L;

    /**
     * Bumped on every recompute. A background solve that finishes after a
     * newer recompute has started must be ignored.
     */
    private int solveVersion;

    /**
     * Aggregates built by refreshNetCache. They are rebuilt when netDirty is set or when the
     * extra-cost list no longer equals lastExtraCosts.
     */
    private List<GenericStack> netInputsCache = List.of();
    private List<GenericStack> netOutputsCache = List.of();
    /**
     * availablePatterns is the last built list and availablePatternsCache is what
     * getAvailablePatterns last returned. Reuse requires both to be the same instance, so
     * replacing either one with List.of() forces a rebuild on the next call.
     */
    private List<IPatternDetails> availablePatterns = List.of();
    /**
     * Two separate snapshots of ContentRegistrar.extraCosts(): one for the net totals and one for
     * the offered patterns, because each cache is refreshed at a different time.
     */
    private List<GenericStack> lastExtraCosts = List.of();
    private List<GenericStack> lastPatternExtraCosts = List.of();
    /**
     * Starts true so the first netInputs or netOutputs call builds the totals.
     */
    private boolean netDirty = true;

    /** 最近一次插入的拒绝原因，到期后复位为 {@link RejectReason#NONE}。 */
    private RejectReason lastReject = RejectReason.NONE;

    /**
     * Game time at which serverTick resets lastReject to NONE. It is Long.MIN_VALUE while nothing
     * is shown, and Long.MAX_VALUE if the rejection was recorded before a level was set, which
     * keeps it until the next successful check.
     */
    private long rejectExpiry = Long.MIN_VALUE;

    /**
     * For example, a rejection recorded at game time 1000 is cleared on the first server tick at
     * or after 1070.
     */
    private static final long REJECT_DURATION_TICKS = 70L;

    /**
     * 成型态：由 {@link #recheckFormation()} 判定。
     * 未成型时：seedsReady 为 false、不提供样板、状态 FORMING。
     */
    private boolean formed = false;

    /**
     * Index version seen at the last decode; lets recompute notice newly available catalyst metadata.
     */
    private int indexVersionSeen = Integer.MIN_VALUE;

    /**
     * FE capability of this block entity. It is looked up once by getFeStorage; after that,
     * feStorageResolved stays true even when the lookup gave null.
     */
    @Nullable
    private IEnergyStorage feStorage;
    private boolean feStorageResolved;
    /**
     * Memo for canAffordCached. powerCheckResult is reused while the game time is at most 3 ticks
     * past powerCheckTick.
     */
    private long powerCheckTick = Long.MIN_VALUE;
    private boolean powerCheckResult;

    /**
     * False until the first serverTick, which then runs the formation check and a recompute once.
     */
    private boolean initialized;

    /**
     * Hex hash of the slot contents at the last recompute. recomputeForReason compares it with the
     * current signature to skip work when nothing changed.
     */
    private String patternSignature = "";

    /**
     * Set by decodePattern when catalyst metadata could not be attached because the recipe index
     * was not warm or the lookup threw. serverTick polls this flag to trigger a re-decode.
     */
    private boolean catalystsPending;

    private static final String PATTERN_SIG_TAG = "ae2_pattern_sig";
    private static final String CACHED_READY_TAG = "ae2_cached_ready";

    /**
     * Reads the configured slot count and power settings, then registers this block entity as a
     * channel-requiring crafting provider on its grid node.
     */
    public RecursiveProxyCrafter(BlockPos pos, BlockState state) {
        super(EventRegistrar.PROXY_BLOCK_ENTITY.get(), pos, state);
        int requestedSlots = ContentRegistrar.patternSlots();
        // Clamp to 1..MAX_PATTERN_SLOTS: a configured 20 becomes 16, and 0 or a negative value
        // becomes 1.
        this.patternSlots = Math.max(1, Math.min(MAX_PATTERN_SLOTS, requestedSlots));

        this.patterns = new ItemStack[patternSlots];
        this.patternCache = new PatternDecoder.DecodedPattern[patternSlots];
        for (int i = 0; i < patternSlots; i++) {
            // Fill every slot with the empty stack so that later m_41619_ checks never meet null.
            this.patterns[i] = ItemStack.f_41583_;
        }
        double idle = ContentRegistrar.idlePowerAe();
        double craftPower = ContentRegistrar.craftPowerAe();
        // Internal buffer accepts power; crafting debits craftPowerAe/craftPowerFe.
        double maxInput = Math.max(256.0, craftPower * 8.0);
        setInternalMaxPower(PowerMultiplier.CONFIG.multiply(maxInput));
        this.getMainNode()
                .addService(ICraftingProvider.class, this)
                .setFlags(GridFlags.REQUIRE_CHANNEL)
                .setIdlePowerUsage(idle);
        // The internal buffer is exposed to the grid with write-only access, so the grid can
        // charge it but not draw from it. Crafting draws from it locally through extractAEPower.
        setInternalPublicPowerStorage(true);
        setInternalPowerFlow(AccessRestriction.WRITE);
    }

    /** 生效样板槽数（菜单/GUI 读）。 */
    public int patternSlotCount() {
        return patternSlots;
    }

    /**
     * 已填样板槽位数。
     */
    public int countFilledPatterns() {
        // Counts the slots that hold a non-empty stack, whether or not that stack decodes.
        int n = 0;
        for (ItemStack stack : patterns) {
            if (!stack.m_41619_()) n++;
        }
        return n;
    }

    public void onMainNodeStateChanged(IGridNodeListener.State reason) {
        // 在线时刷新就绪并通知 ME 重新广播可用模式。
        if (this.getMainNode().isOnline()) {
            updateSeedsReady();
            ICraftingProvider.requestUpdate(this.getMainNode());
        }
    }

    /** 移除前尝试把暂存产出灌回网络。 */
    @Override
    public void m_7651_() {
        // Before the superclass call, tries once to push queued outputs into grid storage. This
        // needs a level and an online node with a grid.
        if (!pendingOutputs.isEmpty() && m_58904_() != null && this.getMainNode().isOnline()) {
            IGrid grid = this.getMainNode().getGrid();
            if (grid != null) {
                MEStorage inv = grid.getStorageService().getInventory();
                // Iterates over a copy because entries are removed from pendingOutputs during the
                // loop. Only entries the grid accepted in full are removed.
                for (var e : new ArrayList<>(pendingOutputs.entrySet())) {
                    long put = inv.insert(e.getKey(), e.getValue(), Actionable.MODULATE, actionSource);
                    if (put >= e.getValue()) pendingOutputs.remove(e.getKey());
                }
            }
        }
        super.m_7651_();
    }

    public RejectReason lastReject() {
        return lastReject;
    }

    public boolean isFormed() {
        return formed;
    }

    /**
     * 服务端重判成型态：沿各面偏移找候选中心格，任一满足「中心为空气、周围 26 格除恰好一个
     * 面心 CenterBlock 外全是 FrameBlock」即成型。成型态变化时通知 ME 并同步打开的菜单。
     */
    public void recheckFormation() {
        // Only runs on a level whose f_46443_ flag is false, and does nothing without a level.
        Level level = this.f_58857_;
        if (level == null || level.f_46443_) return;
        boolean now = hasFormationAt(level);
        // An unchanged result returns early, so repeated rechecks cause no grid update or menu
        // sync.
        if (now == formed) return;
        formed = now;
        updateSeedsReady();
        this.m_6596_();
        // Any failure of the provider update is logged at debug level and swallowed, so the open
        // menus are still synced afterwards.
        try {
            ICraftingProvider.requestUpdate(this.getMainNode());
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] requestUpdate after formation failed", t);
        }
        syncOpenMenus();
        VallaRia.LOGGER.debug("[VallaRia][proxy] formation → {}", now);
    }

    private boolean hasFormationAt(Level level) {
        BlockPos placed = this.f_58858_;
        // The block must be one face of the shell. For each face offset, the candidate center is
        // this position shifted by the negated offset, and the first candidate that validates ends
        // the search.
        for (int[] dir : MultiblockLayout.faceOffsets()) {
            if (isValidFormation(level, placed.m_7918_(-dir[0], -dir[1], -dir[2]))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidFormation(Level level, BlockPos origin) {
        // The center must satisfy m_60795_; the loops then check the 26 surrounding positions.
        if (!level.m_8055_(origin).m_60795_()) return false;
        int centers = 0;
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    Block block = level.m_8055_(origin.m_7918_(x, y, z)).m_60734_();
                    if (block instanceof CenterBlock) {
                        // A CenterBlock anywhere other than a face center fails at once, and a
                        // second CenterBlock fails as soon as it is counted.
                        if (!MultiblockLayout.isFaceCenter(x, y, z)) return false;
                        centers++;
                        if (centers > 1) return false;
                    } else if (!(block instanceof FrameBlock)) {
                        return false;
                    }
                }
            }
        }
        // For example, 25 FrameBlocks plus one CenterBlock at a face center passes. A full frame
        // of 26 FrameBlocks fails because centers stays 0.
        return centers == 1;
    }

    public CraftSolver.SolverState displayStatus() {
        // While the structure is not formed, the UI shows FORMING whatever the stored solution
        // state is.
        return formed ? solution.state : CraftSolver.SolverState.FORMING;
    }

    private void recordReject(RejectReason reason) {
        // Clearing only syncs menus if a rejection was actually showing, so a successful check
        // does not send a refresh each time.
        if (reason == RejectReason.NONE) {
            if (lastReject != RejectReason.NONE) {
                lastReject = RejectReason.NONE;
                rejectExpiry = Long.MIN_VALUE;
                syncOpenMenus();
            }
            return;
        }
        // A repeated rejection of the same reason extends the expiry but sends no new sync.
        boolean changed = lastReject != reason;
        lastReject = reason;
        rejectExpiry = (f_58857_ != null) ? f_58857_.m_46467_() + REJECT_DURATION_TICKS : Long.MAX_VALUE;
        if (changed) syncOpenMenus();
    }

    /** 判定某样板能否放入某槽（UI / 兼容公开使用）。 */
    public RejectReason checkPatternInsert(int slot, ItemStack stack) {
        return checkPatternInsert(slot, stack, true);
    }

    /**
     * Admission check for a pattern insertion.
     *
     * @param verify false skips the multi-cycle check and the rejection diagnostic log.
     */
    public RejectReason checkPatternInsert(int slot, ItemStack stack, boolean verify) {
        // An out-of-range slot is reported as NOT_PATTERN, since the enum has no separate reason
        // for it.
        if (slot < 0 || slot >= patternSlots) {
            recordReject(RejectReason.NOT_PATTERN);
            return RejectReason.NOT_PATTERN;
        }
        // Checks run from cheapest to most costly: slot range, lock, item type, decode, recipe
        // verification, and finally a full solve.
        if (cycleLocked()) {
            recordReject(RejectReason.CYCLE_LOCKED);
            return RejectReason.CYCLE_LOCKED;
        }
        if (!PatternDecoder.isAcceptedPattern(stack)) {
            recordReject(RejectReason.NOT_PATTERN);
            return RejectReason.NOT_PATTERN;
        }
        // Also runs the catalyst lookup, which can set catalystsPending as a side effect.
        PatternDecoder.DecodedPattern decoded = decodePattern(stack);
        if (decoded == null || decoded.isEmpty()) {
            recordReject(RejectReason.INVALID_IO);
            return RejectReason.INVALID_IO;
        }
        // On the server, the pattern must match a verified recipe step.
        Level level = this.m_58904_();
        // On a level whose f_46443_ flag is true, or with no level at all, verification is
        // skipped. isVerified would return true there anyway.
        if (level != null && !level.f_46443_ && !isVerified(decoded)) {
            recordReject(RejectReason.INVALID_IO);
            if (verify) {
                try {
                    // Builds the diagnostic text only when verify is true, so the mayPlacePattern
                    // previews stay quiet.
                    String diag = RecipeIndex.diagnose(
                            RecipeIndex.of(decoded.inputs(), decoded.primaryOutputs()), level);
                    VallaRia.LOGGER.warn("[VallaRia][verify] reject pattern INVALID_IO {}", diag);
                } catch (Throwable ignored) {
                    // Diagnostic only.
                }
            }
            return RejectReason.INVALID_IO;
        }
        // The multi-cycle check solves the whole pattern set, so it runs last.
        if (verify && wouldCreateMultipleCycles(slot, stack, decoded)) {
            recordReject(RejectReason.MULTIPLE_CYCLES);
            return RejectReason.MULTIPLE_CYCLES;
        }
        recordReject(RejectReason.NONE);
        return RejectReason.NONE;
    }

    /**
     * Any state other than EMPTY and NO_CYCLE locks insertions. This includes SOLVING, so no
     * pattern can be added while a background solve is running. removePattern does not consult
     * this lock.
     */
    public boolean cycleLocked() {
        CraftSolver.Solution sol = this.solution;
        return sol != null
                && sol.state != CraftSolver.SolverState.EMPTY
                && sol.state != CraftSolver.SolverState.NO_CYCLE;
    }

    @Nullable
    private PatternDecoder.DecodedPattern decodePattern(ItemStack stack) {
        // The plain decode comes first. Catalyst amounts are attached only on a server-side level,
        // and only when the index finds a matching recipe id that has a non-empty catalyst map.
        PatternDecoder.DecodedPattern decoded = PatternDecoder.decode(stack, m_58904_());
        if (decoded == null) return null;
        Level level = m_58904_();
        if (level == null || level.f_46443_) return decoded;
        try {
            // Recorded before the lookup so that recomputeForReason can notice when the index
            // version moves on afterwards.
            indexVersionSeen = IndexCache.indexVersion();
            String recipeId = RecipeIndex.findMatchingRecipeId(
                    RecipeIndex.of(decoded.inputs(), decoded.primaryOutputs()), level);
            if (recipeId != null) {
                var catalysts = IndexCache.catalystAmounts(recipeId, level);
                if (catalysts != null && !catalysts.isEmpty()) {
                    return decoded.withCatalysts(catalysts);
                }
            }
            // If the index is warm but no recipe matched, the pattern is not marked pending; it
            // simply stays without catalysts.
            if (!RecipeIndex.isIndexWarm()) {
                catalystsPending = true;
            }
        } catch (Throwable ignored) {
            // Catalyst metadata is optional; decode must not fail because resolve
            // is temporarily unavailable.
            catalystsPending = true;
        }
        return decoded;
    }

    /**
     * Same tests as checkPatternInsert minus the slot range and multi-cycle checks, and without
     * recording any rejection reason.
     */
    public boolean isPatternAccepted(ItemStack stack) {
        if (cycleLocked()) return false;
        if (!acceptsPattern(stack)) return false;
        PatternDecoder.DecodedPattern decoded = decodePattern(stack);
        return decoded != null && !decoded.isEmpty() && isVerified(decoded);
    }

    /**
     * 是否为可接受的样板物品。
     */
    private boolean acceptsPattern(ItemStack stack) {
        return PatternDecoder.isAcceptedPattern(stack);
    }

    private boolean isVerified(PatternDecoder.DecodedPattern decoded) {
        Level level = m_58904_();
        // With no level, or on a level whose f_46443_ flag is true, every decoded pattern counts
        // as verified.
        if (level == null || level.f_46443_) return true;
        return RecipeIndex.isStepVerified(
                RecipeIndex.of(decoded.inputs(), decoded.primaryOutputs()), level);
    }

    /** Returns a cached decoded pattern for a slot, decoding lazily on a cache miss. */
    private PatternDecoder.DecodedPattern getCachedDetails(int slot) {
        // A null cache entry counts as a miss, so a slot whose decode returns null is decoded
        // again on every call.
        if (slot < 0 || slot >= patternSlots) return null;
        PatternDecoder.DecodedPattern cached = patternCache[slot];
        if (cached != null) return cached;
        ItemStack stack = patterns[slot];
        if (stack.m_41619_() || !acceptsPattern(stack)) return null;
        PatternDecoder.DecodedPattern details = decodePattern(stack);
        patternCache[slot] = details;
        return details;
    }

    /** 放入样板。同时刷新解码缓存；未通过插入检查的样板被拒。 */
    public boolean setPattern(int slot, ItemStack stack) {
        // The stack is decoded a second time after the check, so the cache holds a decode made
        // after any catalyst data the check may have resolved.
        if (checkPatternInsert(slot, stack, true) != RejectReason.NONE) return false;
        PatternDecoder.DecodedPattern decoded = null;
        if (PatternDecoder.isAcceptedPattern(stack)) decoded = decodePattern(stack);
        // The slot receives m_41777_ of the given stack rather than the caller's instance.
        patterns[slot] = stack.m_41777_();
        patternCache[slot] = decoded;
        // Resets the rejection fields directly without a sync; recomputePatterns, called next,
        // syncs open menus anyway.
        lastReject = RejectReason.NONE;
        rejectExpiry = Long.MIN_VALUE;
        recomputePatterns();
        return true;
    }

    /**
     * Placement preview: the admission check without the multi-cycle check
     * and the diagnostic log.
     */
    public boolean mayPlacePattern(int slot, ItemStack stack) {
        // Preview path with verify set to false. It still records rejection reasons and shows them
        // in the UI.
        return checkPatternInsert(slot, stack, false) == RejectReason.NONE;
    }

    private boolean wouldCreateMultipleCycles(int targetSlot, ItemStack stack,
                                              PatternDecoder.DecodedPattern decoded) {
        // Builds the candidate set as the current slots with targetSlot replaced. For example,
        // with slots 0 and 2 filled and target 1, the steps come from 0, 1 and 2 in that order.
        List<CraftSolver.Step> steps = new ArrayList<>(patternSlots);
        for (int slot = 0; slot < patternSlots; slot++) {
            PatternDecoder.DecodedPattern sample;
            if (slot == targetSlot) {
                sample = decoded;
            } else {
                sample = getCachedDetails(slot);
            }
            if (sample != null && !sample.isEmpty()) {
                steps.add(sample.toStep());
            }
        }
        // Solves synchronously on the calling thread, which is why this check is ordered last.
        return CraftSolver.solve(steps).state == CraftSolver.SolverState.MULTIPLE_CYCLES;
    }

    /** 取出某槽样板并返回被取出的栈。 */
    public ItemStack removePattern(int slot) {
        // Returns the stack that was stored; an out-of-range slot returns the empty stack and
        // changes nothing.
        if (slot < 0 || slot >= patternSlots) return ItemStack.f_41583_;
        ItemStack old = patterns[slot];
        patterns[slot] = ItemStack.f_41583_;
        patternCache[slot] = null;
        recomputePatterns();
        return old;
    }

    public ItemStack patternAt(int slot) {
        if (slot < 0 || slot >= patternSlots) return ItemStack.f_41583_;
        return patterns[slot];
    }

    private void recomputePatterns() {
        List<CraftSolver.Step> steps = new ArrayList<>(patternSlots);
        // Cleared first, so that only decodes in this pass can set it again.
        catalystsPending = false;
        for (int i = 0; i < patternSlots; i++) {
            ItemStack stack = patterns[i];
            // Empty or unaccepted slots get their cache entry cleared, so no stale decode survives
            // a change.
            if (stack.m_41619_() || !acceptsPattern(stack)) {
                patternCache[i] = null;
                continue;
            }
            PatternDecoder.DecodedPattern details = decodePattern(stack);
            patternCache[i] = details;
            if (details != null && !details.isEmpty()) {
                steps.add(details.toStep());
            }
        }
        // Mark derived network caches as stale.
        netDirty = true;
        // Both pattern caches are emptied so that getAvailablePatterns rebuilds them from the new
        // solution.
        availablePatterns = List.of();
        availablePatternsCache = List.of();

        // An empty pattern set is solved synchronously; otherwise solve off-thread
        // and apply the result on the server thread.
        int version = ++solveVersion;
        // The SOLVING placeholder clears seedsReady and the offered patterns, and locks insertions
        // until the result arrives.
        solution = CraftSolver.Solution.empty(CraftSolver.SolverState.SOLVING, "calculating");
        updateSeedsReady();
        m_6596_();
        syncOpenMenus();
        // With no steps, the result is applied at once with the same version; only a non-empty set
        // goes to the worker.
        if (steps.isEmpty()) {
            applySolution(CraftSolver.solve(steps), version);
            return;
        }
        Level level = f_58857_;
        // The steps list is built before this point and not touched afterwards, so the worker
        // reads a fixed set.
        TaskRunner.run(() -> {
            CraftSolver.Solution sol = CraftSolver.solve(steps);
            // If the level is a ServerLevel with a non-null m_7654_(), the result is handed to
            // that executor to be applied there; otherwise applySolution runs on the worker thread
            // itself.
            if (level instanceof ServerLevel server && server.m_7654_() != null) {
                server.m_7654_().execute(() -> applySolution(sol, version));
            } else {
                applySolution(sol, version);
            }
        });
    }

    private void applySolution(CraftSolver.Solution sol, int version) {
        // Drops a result whose version is stale, that is null, or that arrives when m_58901_() is
        // true.
        if (version != solveVersion || sol == null || m_58901_()) return;
        if (f_58857_ != null && f_58857_.f_46443_) return;
        try {
            // If any step of the update throws, the failure is logged and the menu sync is
            // skipped; the solution field may already have been replaced by then.
            solution = sol;
            netDirty = true;
            availablePatterns = List.of();
            availablePatternsCache = List.of();
            updateSeedsReady();
            m_6596_();
            ICraftingProvider.requestUpdate(this.getMainNode());
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] applySolution failed", t);
            return;
        }
        try {
            syncOpenMenus();
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] syncOpenMenus failed", t);
        }
        VallaRia.LOGGER.debug("[VallaRia][proxy] 样板集变化 → {}（{}）", solution.state, solution.detail);
    }

    private void syncOpenMenus() {
        // Only runs on a server-side ServerLevel. It walks that level's players and refreshes each
        // one whose open menu is a ProxyMenu for this block entity.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return;

        for (var player : serverLevel.m_6907_()) {
            // Players for whom m_9232_() is true are skipped.
            if (player == null || player.m_9232_()) continue;
            if (player.f_36096_ instanceof ProxyMenu menu && menu.belongsTo(this)) {
                try {
                    menu.forceRefreshAndSync();
                } catch (Throwable t) {
                    VallaRia.LOGGER.debug("[VallaRia][proxy] forceRefresh failed", t);
                }
            }
        }
    }

    /** 不带世界的同步解码（不走索引解析）。 */
    private static CraftSolver.Step stepOf(ItemStack stack) {
        PatternDecoder.DecodedPattern d = PatternDecoder.decode(stack, null);
        return d == null
                ? new CraftSolver.Step(List.of(), List.of())
                : d.toStep();
    }

    public CraftSolver.Solution solution() {
        return solution;
    }

    /** 当前解所需的种子，按种子 id。 */
    public Map<String, GenericStack> requiredSeeds() {
        // Returns the solution's own map, keyed by seed id.
        return solution.requiredSeeds;
    }

    /**
     * Aggregated inputs of all solution patterns plus extra costs.
     * 懒重算：仅解变化 / 额外费用列表变化时重建。
     */
    public List<GenericStack> netInputs() {
        refreshNetCache();
        return netInputsCache;
    }

    public List<GenericStack> netOutputs() {
        refreshNetCache();
        return netOutputsCache;
    }

    private void refreshNetCache() {
        // Extra costs count only for a READY solution, so a solution in any other state shows pure
        // pattern totals.
        List<GenericStack> extras = solution.state == CraftSolver.SolverState.READY
                ? ContentRegistrar.extraCosts() : List.of();
        if (!netDirty && extras.equals(lastExtraCosts) && netOutputsCache != null) return;
        lastExtraCosts = extras;
        Map<AEKey, Long> inAgg = new LinkedHashMap<>();
        Map<AEKey, Long> outAgg = new LinkedHashMap<>();
        // Merges amounts by key across all solution patterns. For example, two patterns each using
        // 2 iron, plus an extra cost of 1 iron, give a net input of 5 iron.
        for (PatternDetails d : solution.patterns) {
            for (GenericStack s : d.data().inputs()) {
                inAgg.merge(s.what(), s.amount(), Long::sum);
            }
            for (GenericStack o : d.data().outputs()) {
                outAgg.merge(o.what(), o.amount(), Long::sum);
            }
        }
        for (GenericStack extra : extras) {
            inAgg.merge(extra.what(), extra.amount(), Long::sum);
        }
        netInputsCache = toStacks(inAgg);
        netOutputsCache = toStacks(outAgg);
        netDirty = false;
    }

    private static List<GenericStack> toStacks(Map<AEKey, Long> agg) {
        // Entries keep the insertion order of the LinkedHashMap, and the returned list is
        // immutable.
        if (agg.isEmpty()) return List.of();
        List<GenericStack> list = new ArrayList<>(agg.size());
        for (var e : agg.entrySet()) {
            list.add(new GenericStack(e.getKey(), e.getValue()));
        }
        return List.copyOf(list);
    }

    /** Read-only snapshot of buffer amounts, keyed by seed id. */
    public Map<String, Long> seedAmounts() {
        // Item entries are copied first, then fluid entries. If an id appears in both maps, the
        // fluid amount replaces the item amount in this snapshot.
        Map<String, Long> out = new LinkedHashMap<>();
        for (var entry : seeds.items().entrySet()) {
            out.put(entry.getKey(), entry.getValue());
        }
        for (var entry : seeds.fluids().entrySet()) {
            out.put(entry.getKey(), entry.getValue());
        }
        return out;
    }

    public boolean seedsReady() {
        return seedsReady;
    }

    /**
     * 重算 {@link #seedsReady}：已成型且本地种子满足当前解的每项需求。
     */
    private void updateSeedsReady() {
        // Called after every change to formation, solution or seed stock, because several paths
        // read this flag directly.
        seedsReady = formed && canCraftWithSeeds();
    }

    /**
     * 本地判定现有种子能否启动一路合成：解须为 {@link CraftSolver.SolverState#READY}，
     * 且每个种子 id 的本地存量（物品+流体按 id 合并）&ge; 需求。
     */
    private boolean canCraftWithSeeds() {
        // A READY solution with no required seeds passes. Otherwise each id must be covered by its
        // item and fluid stock combined: for a need of 4, 3 items plus 1 fluid unit passes.
        if (solution.state != CraftSolver.SolverState.READY) return false;
        for (var entry : solution.requiredSeeds.entrySet()) {
            String seedId = entry.getKey();
            long needed = entry.getValue().amount();
            long have =
                    seeds.items().getOrDefault(seedId, 0L)
                            + seeds.fluids().getOrDefault(seedId, 0L);
            if (have < needed) return false;
        }
        return true;
    }

    /**
     * 从网络抽取还缺的种子补入本地池，返回抽到的总量。
     * 仅在已成型、解为 READY 且节点在线时工作；抽到 &gt;0 时刷新就绪并通知 ME。
     */
    public long replenishSeedsFromNetwork() {
        // Does nothing unless the structure is formed, the solution is READY and the node is
        // online.
        if (!formed || solution.state != CraftSolver.SolverState.READY
                || !this.getMainNode().isOnline()) {
            return 0L;
        }
        IGrid grid = this.getMainNode().getGrid();
        if (grid == null) return 0L;
        MEStorage inv = grid.getStorageService().getInventory();
        long total = 0L;
        for (var entry : solution.requiredSeeds.entrySet()) {
            String seedId = entry.getKey();
            GenericStack need = entry.getValue();
            AEKey key = need.what();
            long have =
                    seeds.items().getOrDefault(seedId, 0L)
                            + seeds.fluids().getOrDefault(seedId, 0L);
            // Extracts only the shortfall. With a need of 8 and 5 held, it asks for 3; if only 2
            // come back, the pool holds 7 and stays not ready.
            long deficit = need.amount() - have;
            if (deficit <= 0L) continue;
            long got = inv.extract(key, deficit, Actionable.MODULATE, actionSource);
            if (got <= 0L) continue;
            // The key comes from the solution's seed stack, and addSeed chooses the item or fluid
            // pool by that key's type.
            addSeed(seedId, key, got);
            total += got;
        }
        // Readiness is only refreshed and the provider re-announced when something was actually
        // extracted.
        if (total > 0L) {
            updateSeedsReady();
            this.m_6596_();
            ICraftingProvider.requestUpdate(this.getMainNode());
            VallaRia.LOGGER.info("[VallaRia][proxy] 种子补充入池 total={} seedsReady={}",
                    total, seedsReady);
        }
        return total;
    }

    private void addSeed(String seedId, AEKey k, long amount) {
        // The first key seen for an id is kept. Item-type keys go to the item pool; every other
        // key type goes to the fluid pool.
        seedKeys.putIfAbsent(seedId, k);
        if (k.getType().equals(AEKeyType.items())) {
            seeds.addItem(seedId, amount, false);
        } else {
            seeds.addFluid(seedId, amount, false);
        }
    }

    /**
     * 已成型、解为 READY 且种子就绪时提供各步骤的网络样板（输入附加额外费用）；
     * 样板集或额外费用列表不变时复用缓存。
     */
    public List<IPatternDetails> getAvailablePatterns() {
        // Outside the formed, READY, seeds-ready state, an empty list is offered and remembered.
        if (!formed || solution.state != CraftSolver.SolverState.READY || !seedsReady) {
            availablePatternsCache = List.of();
            return availablePatternsCache;
        }
        List<GenericStack> extras = ContentRegistrar.extraCosts();
        // The cached list is reused only while it is non-empty, is still the list last returned,
        // and the extra costs are unchanged.
        if (!availablePatterns.isEmpty()
                && extras.equals(lastPatternExtraCosts)
                && availablePatternsCache == availablePatterns) {
            return availablePatterns;
        }
        lastPatternExtraCosts = extras;
        availablePatterns = computeAvailablePatterns(extras);
        availablePatternsCache = availablePatterns;
        return availablePatterns;
    }

    private List<IPatternDetails> computeAvailablePatterns(List<GenericStack> extras) {
        if (solution.patterns.isEmpty()) return List.of();
        List<IPatternDetails> out = new ArrayList<>(solution.patterns.size());
        for (PatternDetails d : solution.patterns) {
            // Each offered pattern takes the step inputs followed by the extra costs; outputs stay
            // the same.
            List<GenericStack> withExtras = new ArrayList<>(
                    d.data().inputs().size() + extras.size());
            withExtras.addAll(d.data().inputs());
            withExtras.addAll(extras);
            var variant = PatternSource.netOf(withExtras, d.data().outputs());
            // Variants that ofOrNull cannot wrap are left out of the offered list.
            PatternDetails wrapped = PatternDetails.ofOrNull(variant);
            if (wrapped != null) out.add(wrapped);
        }
        return List.copyOf(out);
    }

    /**
     * A solution pattern matches when every non-null output id of the pushed pattern appears among
     * that candidate's output ids. Outputs {A} match a candidate producing {A, B}.
     */
    private boolean hasMatchingOutput(IPatternDetails pattern) {
        try {
            var outputs = pattern.getOutputs();
            if (outputs == null || outputs.length == 0 || solution == null) return false;
            for (PatternDetails candidate : solution.patterns) {
                Set<String> produced = new HashSet<>();
                for (GenericStack o : candidate.data().outputs()) {
                    if (o != null && o.what() != null) produced.add(KeyIds.id(o.what()));
                }
                // Candidates with no output ids are skipped, so they can never match.
                if (produced.isEmpty()) continue;
                boolean ok = true;
                for (var output : outputs) {
                    if (output == null || output.what() == null) continue;
                    if (!produced.contains(KeyIds.id(output.what()))) {
                        ok = false;
                        break;
                    }
                }
                if (ok) return true;
            }
        } catch (Throwable ignored) {
            return false;
        }
        return false;
    }

    @Override
    public int getPatternPriority() {
        return 0;
    }

    public boolean isPowerWaiting() {
        // Reports false when crafting is not possible at all. It reports true only while a formed,
        // ready machine owes power or cannot currently afford a craft.
        if (!formed || solution.state != CraftSolver.SolverState.READY || !seedsReady) return false;
        return powerWaiting || !canAffordCached();
    }

    @Nullable
    private IEnergyStorage getFeStorage() {
        // The capability lookup happens once; its result, including null, is returned from then
        // on.
        if (feStorageResolved) return feStorage;
        feStorageResolved = true;
        try {
            feStorage = getCapability(ForgeCapabilities.ENERGY).resolve().orElse(null);
        } catch (Throwable ignored) {
            feStorage = null;
        }
        return feStorage;
    }

    private boolean canAffordCached() {
        // With no level, the stored tick is Long.MIN_VALUE, which makes the next call compute
        // again.
        long tick = f_58857_ != null ? f_58857_.m_46467_() : Long.MIN_VALUE;
        // A result is reused for the same tick and the next 3. A check at tick 100 serves ticks
        // 100 to 103, and tick 104 computes again. A negative difference, where time went back,
        // also forces a new check.
        if (powerCheckTick != Long.MIN_VALUE
                && tick - powerCheckTick >= 0
                && tick - powerCheckTick < 4) {
            return powerCheckResult;
        }
        boolean result;
        try {
            result = canAffordCraftCost();
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] canAffordCraftCost failed", t);
            result = false;
        }
        powerCheckResult = result;
        powerCheckTick = tick;
        return result;
    }

    private boolean canAffordCraftCost() {
        double craftAe = ContentRegistrar.craftPowerAe();
        int craftFe = ContentRegistrar.craftPowerFe();
        // FE is tried first only when network FE is allowed and an FE cost exists. If FE falls
        // short and there is no AE cost, the craft is unaffordable.
        if (ContentRegistrar.allowMeNetworkFe() && craftFe > 0) {
            IEnergyStorage fe = getFeStorage();
            if (fe != null && fe.getEnergyStored() >= craftFe) return true;
            if (craftAe <= 0.0) return false;
        }
        if (craftAe <= 0.0) return true;
        // Each AE source is simulated in turn: the local buffer, then the grid at multiplier ONE,
        // then the grid at CONFIG, and finally stored grid power. The 1e-6 tolerance absorbs
        // floating-point rounding.
        double local = extractAEPower(craftAe, Actionable.SIMULATE, PowerMultiplier.ONE);
        if (local + 1e-6 >= craftAe) return true;
        IGrid grid = this.getMainNode().getGrid();
        if (grid == null) return false;
        IEnergyService energy = grid.getEnergyService();
        double withOne = energy.extractAEPower(craftAe, Actionable.SIMULATE, PowerMultiplier.ONE);
        if (withOne + 1e-6 >= craftAe) return true;
        double withConfig = energy.extractAEPower(craftAe, Actionable.SIMULATE, PowerMultiplier.CONFIG);
        if (withConfig + 1e-6 >= craftAe) return true;
        return energy.isNetworkPowered() && energy.getStoredPower() >= craftAe;
    }

    /**
     * Busy unless formed, solved, seeds ready, not waiting for owed power and
     * able to afford a craft.
     */
    public boolean isBusy() {
        // The inverse of eligibility: not formed, not READY or no seeds means busy, and a ready
        // machine is busy while it owes power or cannot afford a craft.
        if (!formed || solution.state != CraftSolver.SolverState.READY || !seedsReady) return true;
        return powerWaiting || !canAffordCached();
    }

    /**
     * 接受本机提供的样板：扣除合成能耗（不足则挂起等待），产物记入待交付。
     * 未成型 / 未就绪 / 非本机样板时返回 false。
     */
    public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputHolder) {
        // Only accepts work in the same state in which patterns are offered. Any other state
        // refuses the push.
        if (!formed || pattern == null || !seedsReady
                || solution.state != CraftSolver.SolverState.READY) {
            return false;
        }
        // The last offered list is used; it is rebuilt only when it is empty.
        List<IPatternDetails> available = availablePatternsCache;
        if (available.isEmpty()) {
            available = getAvailablePatterns();
        }
        boolean matched = false;
        for (IPatternDetails listed : available) {
            if (listed == pattern || listed.equals(pattern)) {
                matched = true;
                break;
            }
        }
        // A PatternDetails that was not found in the offered list must be a net pattern equal to a
        // solution pattern. A non-net one is refused outright.
        if (!matched && pattern instanceof PatternDetails pd) {
            if (!pd.isNet()) return false;
            for (PatternDetails candidate : solution.patterns) {
                if (candidate.equals(pd)) {
                    matched = true;
                    break;
                }
            }
        }
        if (!matched) {
            // Fall back to matching by output ids.
            matched = hasMatchingOutput(pattern);
        }
        if (!matched) return false;

        // A failed payment does not refuse the craft. The cost is recorded as owed, and output
        // delivery waits until it is paid.
        if (!tryPayCraftCost()) {
            double craftAe = ContentRegistrar.craftPowerAe();
            int craftFe = ContentRegistrar.craftPowerFe();
            // Only one currency is owed per craft. With craftAe 20 and craftFe 100, 20 AE is owed;
            // FE is owed only when no AE cost is configured.
            if (craftAe > 0.0) pendingPowerAe += craftAe;
            else if (craftFe > 0) pendingPowerFe += craftFe; // either cost pays
            powerWaiting = true;
            VallaRia.LOGGER.debug("[VallaRia][proxy] 能量不足，挂起等待 craftAe={} craftFe={}",
                    craftAe, craftFe);
        }

        GenericStack[] outputs = pattern.getOutputs();
        if (outputs != null) {
            for (GenericStack output : outputs) {
                if (output == null || output.what() == null) continue;
                long amount = output.amount();
                if (amount <= 0L) continue;
                // Outputs are queued rather than inserted. Amounts for the same key add up across
                // pushes, and non-positive amounts are skipped.
                pendingOutputs.merge(output.what(), amount, Long::sum);
            }
        }
        this.m_6596_();
        return true;
    }

    private void tickPowerWaiting() {
        if (!powerWaiting) return;
        int craftFe = ContentRegistrar.craftPowerFe();
        double craftAe = ContentRegistrar.craftPowerAe();
        // Owed amounts of a currency whose configured cost has since dropped to zero are written
        // off.
        if (craftAe <= 0.0) pendingPowerAe = 0.0;
        if (craftFe <= 0) pendingPowerFe = 0L;

        try {
            if (pendingPowerFe > 0L && craftFe > 0) {
                IEnergyStorage fe = getFeStorage();
                if (fe != null && fe.canExtract()) {
                    // FE extraction takes an int, so large FE debts are pulled in chunks of at
                    // most Integer.MAX_VALUE per tick.
                    int pull = (int) Math.min(Integer.MAX_VALUE, pendingPowerFe);
                    int got = fe.extractEnergy(pull, false);
                    pendingPowerFe = Math.max(0L, pendingPowerFe - got);
                }
            }
            if (pendingPowerAe > 0.0 && craftAe > 0.0) {
                // AE debt is drawn from the local buffer first, then from the grid at ONE, then at
                // CONFIG. Partial draws reduce the debt and carry the rest to later ticks.
                double pulled = extractAEPower(pendingPowerAe, Actionable.MODULATE, PowerMultiplier.ONE);
                pendingPowerAe = Math.max(0.0, pendingPowerAe - pulled);
                if (pendingPowerAe > 0.0) {
                    IGrid grid = this.getMainNode().getGrid();
                    if (grid != null) {
                        IEnergyService energy = grid.getEnergyService();
                        double gridPulled = energy.extractAEPower(
                                pendingPowerAe, Actionable.MODULATE, PowerMultiplier.ONE);
                        pendingPowerAe = Math.max(0.0, pendingPowerAe - gridPulled);
                        if (pendingPowerAe > 0.0) {
                            double gridPulled2 = energy.extractAEPower(
                                    pendingPowerAe, Actionable.MODULATE, PowerMultiplier.CONFIG);
                            pendingPowerAe = Math.max(0.0, pendingPowerAe - gridPulled2);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] tickPowerWaiting failed", t);
        }

        // Only a full payoff ends the wait. Both amounts are then forced to exactly zero and the
        // menus are synced.
        if (pendingPowerAe <= 0.0 && pendingPowerFe <= 0L) {
            pendingPowerAe = 0.0;
            pendingPowerFe = 0L;
            powerWaiting = false;
            this.m_6596_();
            VallaRia.LOGGER.debug("[VallaRia][proxy] 能量已补齐，恢复交付");
            syncOpenMenus();
        }
    }

    private boolean tryPayCraftCost() {
        // Any failure in payment counts as unpaid, so the caller records the cost as owed.
        try {
            return payCraftCost();
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] tryPayCraftCost failed", t);
            return false;
        }
    }

    private boolean payCraftCost() {
        double craftAe = ContentRegistrar.craftPowerAe();
        int craftFe = ContentRegistrar.craftPowerFe();
        // FE is used only when the capability can extract and holds the whole FE cost. With no AE
        // cost configured, FE falling short means failure.
        if (craftFe > 0) {
            IEnergyStorage fe = getFeStorage();
            if (fe != null && fe.canExtract() && fe.getEnergyStored() >= craftFe) {
                fe.extractEnergy(craftFe, false);
                return true;
            }
            if (craftAe <= 0.0) return false;
        }
        if (craftAe <= 0.0) return true;

        // If the local buffer covers the whole cost, it alone is charged.
        double local = extractAEPower(craftAe, Actionable.SIMULATE, PowerMultiplier.ONE);
        if (local + 1e-6 >= craftAe) {
            extractAEPower(craftAe, Actionable.MODULATE, PowerMultiplier.ONE);
            return true;
        }
        IGrid grid = this.getMainNode().getGrid();
        if (grid == null) return false;
        IEnergyService energy = grid.getEnergyService();
        // Otherwise the local amount is combined with grid power. For a cost of 50 with 20 local,
        // 30 must come from the grid, first simulated at ONE and then at CONFIG.
        double missing = craftAe - local;
        double fromGrid = energy.extractAEPower(missing, Actionable.SIMULATE, PowerMultiplier.ONE);
        boolean usedConfig = false;
        if (fromGrid + 1e-6 < missing) {
            fromGrid = energy.extractAEPower(missing, Actionable.SIMULATE, PowerMultiplier.CONFIG);
            usedConfig = true;
        }
        if (fromGrid + 1e-6 < missing) return false;
        // Nothing is drawn until the simulations confirm the full amount, so a failed payment
        // leaves every store untouched.
        if (local > 0.0) extractAEPower(local, Actionable.MODULATE, PowerMultiplier.ONE);
        energy.extractAEPower(missing, Actionable.MODULATE,
                usedConfig ? PowerMultiplier.CONFIG : PowerMultiplier.ONE);
        return true;
    }

    // ========= Lifecycle / tick =========

    @Override
    public void onReady() {
        // Failures in the superclass hook are ignored so that prewarming, the formation check and
        // the recompute still run.
        try { super.onReady(); } catch (Throwable ignored) {}
        Level level = this.f_58857_;
        if (level != null && !level.f_46443_) {
            // Index prewarming runs on the task runner; any failure there is ignored.
            TaskRunner.run(() -> {
                try { IndexCache.prewarm(level); } catch (Throwable ignored) {}
            });
        }
        recheckFormation();
        recomputeForReason("onReady");
    }

    private void recomputeForReason(String reason) {
        Level level = this.f_58857_;
        if (level == null || level.f_46443_) return;

        // An empty proxy already in an empty/no-cycle state needs no recompute.
        boolean anyPattern = false;
        for (ItemStack s : patterns) {
            if (s != null && !s.m_41619_()) {
                anyPattern = true;
                break;
            }
        }
        if (!anyPattern && solution != null
                && (solution.state == CraftSolver.SolverState.EMPTY
                    || solution.state == CraftSolver.SolverState.NO_CYCLE)) {
            return;
        }

        String sig = patternSignature();
        int indexVersionNow = IndexCache.indexVersion();
        boolean signatureSame = sig.equals(patternSignature);

        // A pending catalyst decode wins once the index is warm or its version has moved on since
        // the last decode; it falls through to the recompute below.
        if (catalystsPending
                && (RecipeIndex.isIndexWarm() || indexVersionNow != indexVersionSeen)) {
            // Re-decode catalysts when the index becomes ready.
        } else if (solution == null
                || solution.state == CraftSolver.SolverState.EMPTY
                || !signatureSame) {
            // First recompute or pattern set changed.
            patternSignature = sig;
            VallaRia.LOGGER.debug(
                    "[VallaRia][proxy] recompute patterns why={}", reason);
            recomputePatterns();
            return;
        } else {
            return;
        }

        // Catalyst metadata may now be available: recompute.
        patternSignature = sig;
        VallaRia.LOGGER.debug(
                "[VallaRia][proxy] recompute patterns why={}", reason);
        recomputePatterns();
    }

    private String patternSignature() {
        // Each slot contributes its item, m_41613_ and m_41783_, or '-' when empty. The text is
        // then hashed to hex, so slot order affects the result.
        StringBuilder sb = new StringBuilder();
        for (ItemStack s : patterns) {
            if (s != null && !s.m_41619_()) {
                sb.append(s.m_41720_()).append(s.m_41613_()).append(s.m_41783_()).append(';');
            } else {
                sb.append('-');
            }
        }
        return Integer.toHexString(sb.toString().hashCode());
    }

    public void serverTick() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // On the first server tick, the formation check and recompute run once; later ticks only
        // poll for pending catalyst data.
        if (!initialized) {
            initialized = true;
            recheckFormation();
            recomputeForReason("serverTick");
        } else if (catalystsPending) {
            int v = IndexCache.indexVersion();
            if (RecipeIndex.isIndexWarm() || v != indexVersionSeen) {
                recomputeForReason("index-warm-catalysts");
            }
        }
        // An expired rejection is cleared here, so the UI notice disappears even when no other
        // event happens.
        if (lastReject != RejectReason.NONE) {
            long now = f_58857_.m_46467_();
            if (now >= rejectExpiry) {
                lastReject = RejectReason.NONE;
                rejectExpiry = Long.MIN_VALUE;
                syncOpenMenus();
            }
        }
        // While unformed, queued outputs are still delivered, without waiting on owed power.
        if (!formed) {
            // 未成型仍把已缓冲产出刷回网络。
            deliverPending();
            return;
        }
        tickPowerWaiting();
        // While power is owed, outputs stay queued. A single tickPowerWaiting that pays everything
        // lets delivery happen in the same tick.
        if (powerWaiting) return;
        deliverPending();
    }

    /**
     * 把暂存的合成产出按顺序插入网络存储；遇到完全插不进的条目即停止。服务端 tick 调用。
     */
    private void deliverPending() {
        if (pendingOutputs.isEmpty()) return;
        IGrid grid = this.getMainNode().getGrid();
        if (grid == null) return;
        MEStorage inv = grid.getStorageService().getInventory();
        long delivered = 0;
        var it = pendingOutputs.entrySet().iterator();
        // Entries are delivered in insertion order. A partial insert reduces the entry and moves
        // on; a zero insert stops the pass, so later entries wait. With {A:64, B:10} and A taking
        // 40, A stays at 24 and B is tried next.
        while (it.hasNext()) {
            var e = it.next();
            long put = inv.insert(e.getKey(), e.getValue(), Actionable.MODULATE, actionSource);
            if (put >= e.getValue()) {
                it.remove();
                delivered += put;
            } else if (put > 0) {
                e.setValue(e.getValue() - put);
                delivered += put;
            } else {
                break;
            }
        }
        if (delivered > 0) {
            this.m_6596_();
            VallaRia.LOGGER.debug("[VallaRia][proxy] 待交付产物冲刷 delivered={} remaining={}",
                    delivered, pendingOutputs.size());
        }
    }

    // ========= NBT / Drop =========

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Every slot is written, empty ones as an empty compound, so loadTag can restore items to
        // their original indices.
        ListTag patternList = new ListTag();
        for (ItemStack stack : patterns) {
            CompoundTag slotTag = new CompoundTag();
            if (!stack.m_41619_()) slotTag.m_128365_("stack", stack.m_41739_(new CompoundTag()));
            patternList.add(slotTag);
        }
        tag.m_128365_(PATTERNS_TAG, patternList);
        tag.m_128365_(SEED_ITEMS_TAG, seedsToTag(seeds.items()));
        tag.m_128365_(SEED_FLUIDS_TAG, seedsToTag(seeds.fluids()));
        tag.m_128365_(PENDING_OUTS_TAG, pendingOutputsToTag());
        tag.m_128379_(FORMED_TAG, formed);
        // The signature and ready flag are stored; the solution itself is rebuilt on load.
        tag.m_128359_(PATTERN_SIG_TAG, patternSignature());
        tag.m_128379_(CACHED_READY_TAG, solution != null
                && solution.state == CraftSolver.SolverState.READY);
    }

    /**
     * Load helper: accepted patterns pass through; a runtime ghost (or the runtime
     * definition item) whose registered source can be restored is replaced by a copy
     * of that source; anything else is kept as is.
     */
    private static ItemStack restoreSource(ItemStack s) {
        // Accepted patterns pass through unchanged, and so does any stack that is neither the
        // runtime definition item nor a runtime ghost.
        if (PatternDecoder.isAcceptedPattern(s)) return s;
        if (s.m_41720_() != GhostItems.runtimeDefinitionItem() && !GhostItems.isRuntimeGhost(s)) {
            return s;
        }
        PatternSource rec = GhostRegistry.get(s);
        // The source is restored only when the registry has a record that allows it and that
        // source is itself an accepted pattern.
        if (rec != null && rec.canRestoreSource() && PatternDecoder.isAcceptedPattern(rec.source())) {
            return rec.source().m_41777_();
        }
        return s;
    }

    @Override
    public void loadTag(CompoundTag tag) {
        super.loadTag(tag);
        // Every slot is cleared first, so slots missing from the saved list load as empty.
        for (int i = 0; i < patternSlots; i++) {
            patterns[i] = ItemStack.f_41583_;
            patternCache[i] = null;
        }
        ListTag patternList = tag.m_128437_(PATTERNS_TAG, Tag.TAG_COMPOUND);
        // Saved entries beyond the current slot count are dropped: a save with 16 slots loaded
        // with 9 slots keeps only the first 9.
        for (int i = 0; i < patternList.size() && i < patternSlots; i++) {
            CompoundTag slotTag = patternList.m_128728_(i);
            if (slotTag.m_128425_("stack", Tag.TAG_COMPOUND)) {
                ItemStack stack = ItemStack.m_41712_(slotTag.m_128469_("stack"));
                if (!stack.m_41619_()) patterns[i] = restoreSource(stack);
            }
        }
        // Reset seed buffer before loading to prevent double accumulation on reload.
        for (String k : new ArrayList<>(seeds.items().keySet())) {
            seeds.removeItem(k, Long.MAX_VALUE, false);
        }
        for (String k : new ArrayList<>(seeds.fluids().keySet())) {
            seeds.removeFluid(k, Long.MAX_VALUE, false);
        }
        loadSeeds(tag.m_128437_(SEED_ITEMS_TAG, Tag.TAG_COMPOUND), true);
        loadSeeds(tag.m_128437_(SEED_FLUIDS_TAG, Tag.TAG_COMPOUND), false);
        loadPendingOutputs(tag.m_128437_(PENDING_OUTS_TAG, Tag.TAG_COMPOUND));
        formed = tag.m_128471_(FORMED_TAG);
        String savedSig = tag.m_128461_(PATTERN_SIG_TAG);
        boolean savedReady = tag.m_128471_(CACHED_READY_TAG);
        // The solution is not persisted; it is recomputed here, or in onReady while no level is set.
        if (f_58857_ != null) recomputePatterns();
        // The saved signature is kept only when the save was READY; otherwise it is taken from the
        // loaded slots.
        this.patternSignature = savedReady ? savedSig : patternSignature();
    }

    @Override
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
        // Copies this block's id and pattern list into the BlockEntityTag of every drop of this
        // block's item. Seeds and pending outputs are not copied.
        super.addAdditionalDrops(level, pos, drops);
        CompoundTag beTag = buildBlockEntityTag();
        Item beItem = getItemFromBlockEntity();
        for (ItemStack drop : drops) {
            if (drop == null || drop.m_41619_() || beItem == null) continue;
            if (!drop.m_150930_(beItem)) continue;

            CompoundTag dropTag = drop.m_41784_();
            CompoundTag tagCopy = dropTag.m_128425_("BlockEntityTag", Tag.TAG_COMPOUND)
                    ? dropTag.m_128469_("BlockEntityTag")
                    : new CompoundTag();
            // Keys already present in the drop's tag are kept, except those that this tag
            // overwrites.
            for (String key : beTag.m_128431_()) {
                tagCopy.m_128365_(key, beTag.m_128423_(key).m_6426_());
            }
            dropTag.m_128365_("BlockEntityTag", tagCopy);
        }
    }

    private CompoundTag buildBlockEntityTag() {
        CompoundTag tag = new CompoundTag();
        // The id is written only when the registry knows this block entity type.
        ResourceLocation id = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(this.m_58903_());
        if (id != null) {
            tag.m_128359_("id", id.toString());
        }
        ListTag patternList = new ListTag();
        for (ItemStack stack : patterns) {
            CompoundTag slotTag = new CompoundTag();
            if (!stack.m_41619_()) slotTag.m_128365_("stack", stack.m_41739_(new CompoundTag()));
            patternList.add(slotTag);
        }
        tag.m_128365_(PATTERNS_TAG, patternList);
        return tag;
    }

    private ListTag seedsToTag(Map<String, Long> seedMap) {
        ListTag list = new ListTag();
        for (var entry : seedMap.entrySet()) {
            // Seed ids without a recorded key are skipped, because the key is needed to write the
            // entry.
            AEKey k = seedKeys.get(entry.getKey());
            if (k == null) continue;
            CompoundTag slot = new CompoundTag();
            slot.m_128365_("key", k.toTagGeneric());
            slot.m_128356_("amount", entry.getValue());
            list.add(slot);
        }
        return list;
    }

    private void loadSeeds(ListTag list, boolean items) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.m_128728_(i);
            AEKey k = AEKey.fromTagGeneric(slot.m_128469_("key"));
            if (k == null) continue;
            // The id is derived again from the loaded key rather than read from the save, so it
            // follows KeyIds.id.
            String seedId = KeyIds.id(k);
            seedKeys.putIfAbsent(seedId, k);
            long amount = slot.m_128454_("amount");
            if (items) {
                seeds.addItem(seedId, amount, false);
            } else {
                seeds.addFluid(seedId, amount, false);
            }
        }
    }

    private ListTag pendingOutputsToTag() {
        ListTag list = new ListTag();
        for (var e : pendingOutputs.entrySet()) {
            // Null keys, null amounts and non-positive amounts are not saved.
            if (e.getKey() == null || e.getValue() == null || e.getValue() <= 0) continue;
            CompoundTag slot = new CompoundTag();
            slot.m_128365_("key", e.getKey().toTagGeneric());
            slot.m_128356_("amount", e.getValue());
            list.add(slot);
        }
        return list;
    }

    private void loadPendingOutputs(ListTag list) {
        // Loading replaces the queue, and entries for the same key are merged by sum.
        pendingOutputs.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.m_128728_(i);
            AEKey k = AEKey.fromTagGeneric(slot.m_128469_("key"));
            long amount = slot.m_128454_("amount");
            if (k != null && amount > 0) pendingOutputs.merge(k, amount, Long::sum);
        }
    }

    public AbstractContainerMenu m_7208_(int containerId, Inventory inv, Player player) {
        // Each opened menu gets a new ProxyMenu bound to this block entity.
        return new ProxyMenu(containerId, inv, this);
    }

    public Component m_5446_() {
        return Component.m_237115_("block.vallaria.recursive_proxy_crafter");
    }

    public void writeClientMenuData(FriendlyByteBuf buffer) {
        // The slot count goes first so the client can size the menu before it reads the snapshot,
        // which follows in a fixed field order.
        buffer.m_130130_(patternSlots);
        writeSnapshotTo(buffer);
    }

    public void writeSnapshotTo(FriendlyByteBuf buffer) {
        // Field order: status ordinal, ready flag, seeds, net inputs, net outputs, rejection
        // ordinal, power-wait flag. A reader must consume the fields in exactly this order.
        buffer.m_130130_(displayStatus().ordinal());
        buffer.writeBoolean(seedsReady);

        Map<String, Long> amounts = seedAmounts();
        Map<String, GenericStack> required = solution.requiredSeeds;
        // Each seed is written as its key, the required amount and the held amount. Held amounts
        // come from seedAmounts, where a fluid entry overrides an item entry with the same id.
        buffer.m_130130_(required.size());
        for (var e : required.entrySet()) {
            GenericStack g = e.getValue();
            AEKey.writeKey(buffer, g.what());
            buffer.m_130103_(g.amount());
            buffer.m_130103_(amounts.getOrDefault(e.getKey(), 0L));
        }

        List<GenericStack> ins = netInputs();
        buffer.m_130130_(ins.size());
        for (GenericStack g : ins) {
            AEKey.writeKey(buffer, g.what());
            buffer.m_130103_(g.amount());
        }

        List<GenericStack> outs = netOutputs();
        buffer.m_130130_(outs.size());
        for (GenericStack g : outs) {
            AEKey.writeKey(buffer, g.what());
            buffer.m_130103_(g.amount());
        }

        buffer.m_130130_(lastReject.ordinal());
        buffer.writeBoolean(isPowerWaiting());
    }

    // ========= 兼容 & 其它 =========

    public InternalInventory getInternalInventory() {
        // Always an empty inventory; the patterns live in their own array rather than an internal
        // inventory.
        return InternalInventory.empty();
    }

    public void onChangeInventory(InternalInventory inv, int slot) {
    }

    protected Item getItemFromBlockEntity() {
        return this.m_58900_().m_60734_().m_5456_();
    }

    /** 样板插入拒绝原因。 */
    public enum RejectReason {
        /**
         * Sent as ordinals by writeSnapshotTo, so constants must keep their order on both sides.
         */
        NONE,
        NOT_PATTERN,
        INVALID_IO,
        MULTIPLE_CYCLES,
        CYCLE_LOCKED;

        public static RejectReason fromOrdinal(int ordinal) {
            // Ordinals outside the range map to NONE instead of throwing.
            RejectReason[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
        }
    }
}
