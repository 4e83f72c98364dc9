package proxy;

import appeng.api.stacks.AEKey;

/** 种子 id：键的注册名文本，例如 minecraft:wheat_seeds。 */
public final class KeyIds {

    private KeyIds() {}

    /** An item and a fluid of the same name share one id, so their amounts can be summed. */
    public static String id(AEKey key) {
        return String.valueOf(key.getId());
    }
}
