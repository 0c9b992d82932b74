// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy;

public interface IZenvovoCallBack<T> {

    void onSuccess(T result);

    void onError(ZenvovoException error);
}
