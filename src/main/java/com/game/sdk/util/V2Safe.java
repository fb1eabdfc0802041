package com.game.sdk.util;

/**
 * Hook on every POST response; responses are plain JSON, so it passes them on unchanged.
 */
public class V2Safe {

    public static String handle(String resp) {
        return resp;
    }
}
