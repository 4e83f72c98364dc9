package com.vallaria.client.model;

import com.vallaria.VallaRia;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端侧 MOD 总线事件订阅器，限定到 {@link Dist#CLIENT}。
 */
@Mod.EventBusSubscriber(modid = VallaRia.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ProxyClientModels {

    /**
     * Not meant to be instantiated; the class serves only as an annotated event subscriber.
     */
    private ProxyClientModels() {}
}
