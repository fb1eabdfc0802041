/*
 * Eager singleton whose getContext simply forwards to ContextManager.getGlobalContext and returns
 * whatever context that call gives.
 */
package com.game.sdk.provider;

import android.content.Context;

import com.game.sdk.util.ContextManager;

/**
 * Gives the SDK's application context.
 */
public class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    public static ContextProvider get() {
        return INSTANCE;
    }

    public Context getContext() {
        return ContextManager.getGlobalContext();
    }
}
