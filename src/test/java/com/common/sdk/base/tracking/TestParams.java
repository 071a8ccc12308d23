package com.common.sdk.base.tracking;

import java.lang.reflect.Method;

/**
 * For tests: puts server params in place as a config reply does (ServerConfig stores and parses
 * them, then the app's listener reloads what reads them).
 */
public final class TestParams {
    private TestParams() {
    }

    /** Returns the params that were in place, for a test to put back. */
    public static String set(String json) {
        String before = ServerConfig.getInstance().getParamString();
        try {
            Method save = ServerConfig.class.getDeclaredMethod("saveParamString", String.class);
            save.setAccessible(true);
            save.invoke(ServerConfig.getInstance(), json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SdkBootstrap.listener.onServerParamChanged();
        return before == null || before.isEmpty() ? "{}" : before;
    }
}
