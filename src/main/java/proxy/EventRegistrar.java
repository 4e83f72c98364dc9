/*
 * Registers the crafter's block-entity type through a deferred register on the bus the caller
 * passes in. The type ties the RecursiveProxyCrafter constructor to the crafter block, so that
 * block must already be registered when the supplier runs.
 */
package proxy;

import com.vallaria.VallaRia;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The crafter's block-entity type, on the mod bus. */
public final class EventRegistrar {

    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, VallaRia.MOD_ID);

    public static final RegistryObject<BlockEntityType<RecursiveProxyCrafter>> PROXY_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("recursive_proxy_crafter", () -> BlockEntityType.Builder
                    .m_155273_(RecursiveProxyCrafter::new, BlockRegistrar.PROXY_CRAFTER.get()).m_58966_(null));

    /**
     * The bus comes from the caller, unlike the other registrars, which fetch the mod bus
     * themselves.
     */
    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
