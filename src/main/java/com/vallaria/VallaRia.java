/*
 * Builds the mod's runtime wiring: the constructor registers content, the log redirect and
 * block/event registrars, then hooks handlers onto both event buses. On the MOD bus, onCommonSetup
 * queues registration of the recursion pattern decoder with AE2. On the Forge game bus,
 * onServerStarting hands cache prewarming of one level to TaskRunner. Also on the game bus,
 * onPlayerLoggedIn styles a welcome text for server-side players.
 */
package com.vallaria;

import proxy.BlockRegistrar;
import proxy.ContentRegistrar;
import proxy.EventRegistrar;
import proxy.IndexCache;
import proxy.LogRedirector;
import proxy.RecursionPatternDecoder;
import proxy.TaskRunner;

import appeng.api.crafting.PatternDetailsHelper;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * VallaRia — 递归样板代理合成器的 mod 主类。
 */
@net.minecraftforge.fml.common.Mod(com.vallaria.VallaRia.MOD_ID)
public class VallaRia {

    /** 用于资源位置等的标识符。 */
    public static final String MOD_ID = "vallaria";

    /** Mojang 日志记录器。 */
    public static final Logger LOGGER = LogUtils.getLogger();

    // -------------------------------------------------------------------------
    // Mod 入口 — 构造函数为主要引导点
    // -------------------------------------------------------------------------

    public VallaRia() {
        // The MOD bus is fetched once and shared by EventRegistrar and the common-setup listener;
        // game events go to MinecraftForge.EVENT_BUS further down.
        var bus = FMLJavaModLoadingContext.get().getModEventBus();

        // 内容注册（方块 / 物品 / 方块实体 / 容器）。
        ContentRegistrar.register();

        // 安装日志重定向，输出到 WARN 级别。
        LogRedirector.install(LOGGER::warn);

        // EventRegistrar receives the MOD bus, so any listeners it adds fire on mod lifecycle
        // events rather than game events.
        EventRegistrar.register(bus);

        BlockRegistrar.register();

        // onCommonSetup is private and not annotated, so it is attached explicitly here; the
        // EVENT_BUS registration below only picks up the two @SubscribeEvent instance methods.
        bus.addListener(this::onCommonSetup);
        // Registering the instance (not the class) is what makes the non-static onServerStarting
        // and onPlayerLoggedIn handlers receive events.
        MinecraftForge.EVENT_BUS.register(this);

        LOGGER.info("[VallaRia] 模组已构造（mod id = {}，Forge 1.20.1）", MOD_ID);
    }

    // -------------------------------------------------------------------------
    // Common Setup — 注册我们的 AE2 IPatternDetailsDecoder
    // -------------------------------------------------------------------------

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork 将解码器注册放到主线程执行。
        event.enqueueWork(() -> {
            // Once registered, AE2's PatternDetailsHelper also consults this decoder when turning
            // pattern item stacks into pattern details.
            PatternDetailsHelper.registerDecoder(RecursionPatternDecoder.DECODER);
            LOGGER.info("[VallaRia] common setup 完成 —— 递归样板解码器已注册。");
        });
    }

    // -------------------------------------------------------------------------
    // Server 生命周期 — 信息日志 + 预热缓存
    // -------------------------------------------------------------------------

    /**
     * 在 {@link proxy.TaskRunner} 中用 {@link IndexCache} 对主世界预热缓存。
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onServerStarting(net.minecraftforge.event.server.ServerStartingEvent event) {
        LOGGER.info("[VallaRia] ServerStarting —— 递归代理合成器已就绪。");
        var server = event.getServer();
        // A null server skips prewarming entirely; only the log line above is emitted.
        if (server == null) return;

        // 只在主世界预热。
        var level = server.m_129783_();
        // If m_129783_ returns null, no task is queued and no cache is prewarmed.
        if (level == null) return;

        // Prewarming is handed to TaskRunner instead of running inline in this handler, and
        // the level is captured by the task.
        TaskRunner.run(() -> {
            try {
                // A failure here stays inside the task, so server startup continues without a
                // prewarmed cache.
                IndexCache.prewarm(level);
            } catch (Throwable t) {
                // 预热失败被忽略。
            }
        });
    }

    // -------------------------------------------------------------------------
    // 欢迎消息 — 玩家登录时发送聊天消息
    // -------------------------------------------------------------------------

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onPlayerLoggedIn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        // Players that are not ServerPlayer instances get nothing; the pattern match also gives
        // the typed variable used for the call.
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp) {
            // The text is a translatable component keyed by message.vallaria.welcome and colored
            // yellow, so its wording comes from the language files.
            sp.m_5661_(net.minecraft.network.chat.Component
                    .m_237115_("message.vallaria.welcome")
                    .m_130940_(net.minecraft.ChatFormatting.YELLOW), false);
        }
    }
}
