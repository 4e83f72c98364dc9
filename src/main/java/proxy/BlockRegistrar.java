/*
 * Registers the crafter block and the frame block through one deferred register under the mod id.
 * Both are built from the same properties call, and nothing exists in the game until register()
 * attaches the register to the mod event bus.
 */
package proxy;

import com.vallaria.VallaRia;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The crafter's block and the frame block. */
public final class BlockRegistrar {

    /**
     * Entries added here only become real blocks once register() has attached this register to the
     * bus.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, VallaRia.MOD_ID);

    public static final RegistryObject<Block> PROXY_CRAFTER = BLOCKS.register("recursive_proxy_crafter",
            () -> new BaseProxyBlockEntity(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> FRAME = BLOCKS.register("proxy_frame",
            () -> new FrameBlock(BlockBehaviour.Properties.m_284310_()));

    /**
     * Must run during mod construction, before the block registry event fires.
     */
    public static void register() {
        BLOCKS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
