/*
 * Binds the crafter's menu type to its screen on the client only. On the MOD bus's
 * FMLClientSetupEvent it queues work that passes ContentRegistrar.PROXY_MENU's value and the
 * ProxyScreen constructor to MenuScreens.m_96206_.
 */
package com.vallaria.client.model;

import com.vallaria.VallaRia;
import com.vallaria.client.ProxyScreen;

import net.minecraft.client.gui.screens.MenuScreens;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import proxy.ContentRegistrar;

/**
 * 客户端侧 MOD 总线事件订阅器，限定到 {@link Dist#CLIENT}。
 */
@Mod.EventBusSubscriber(modid = VallaRia.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ProxyClientModels {

    /**
     * The class is only a holder for a static event handler and is never instantiated.
     */
    private ProxyClientModels() {}

    /** The crafter's menu opens in {@link ProxyScreen}. */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // PROXY_MENU.get() runs inside the queued work during client setup, after registries are
        // populated, so the registered menu type is available.
        event.enqueueWork(() -> MenuScreens.m_96206_(ContentRegistrar.PROXY_MENU.get(), ProxyScreen::new));
    }
}
