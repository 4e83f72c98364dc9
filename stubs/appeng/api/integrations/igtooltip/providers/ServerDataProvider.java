// Stand-in for AE2's ServerDataProvider.
package appeng.api.integrations.igtooltip.providers;

public interface ServerDataProvider<T> {
  void provideServerData(net.minecraft.world.entity.player.Player player, T object, net.minecraft.nbt.CompoundTag serverData);
}
