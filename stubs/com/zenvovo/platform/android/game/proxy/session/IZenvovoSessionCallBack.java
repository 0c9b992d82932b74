// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy.session;

public interface IZenvovoSessionCallBack {

    void onLoginSuccess(String userId, String channelUserId, String token);

    void onLogout();

    void onLoginCancel();
}
