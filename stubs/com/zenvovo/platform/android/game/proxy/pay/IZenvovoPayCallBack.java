// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy.pay;

public interface IZenvovoPayCallBack {

    void onSuccess(String cpOrderId, String sdkOrderId, String extrasParams);

    void onClosePayPage(String cpOrderId, String sdkOrderId, String extrasParams);
}
