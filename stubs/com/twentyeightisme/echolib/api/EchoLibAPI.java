// Small working replacement for the EchoLib config screen library (not served by any registry here).
package com.twentyeightisme.echolib.api;

import net.minecraft.class_437;

public final class EchoLibAPI {
    private EchoLibAPI() {
    }

    public static EchoLibScreen createScreen(class_437 parent, String title) {
        return new EchoLibScreen(parent, title);
    }
}
