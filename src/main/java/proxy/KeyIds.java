package proxy;

import appeng.api.stacks.AEKey;

public final class KeyIds {

    /** E.g. minecraft:wheat_seeds; an item and a fluid of one name share it. */
    public static String id(AEKey key) {
        return String.valueOf(key.getId());
    }
}
