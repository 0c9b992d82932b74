// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy;

public class ZenvovoException extends Exception {

    public ZenvovoException(String message) {
        super(message);
    }
}
