// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
// It keeps the game's three callbacks, starts the channel adapter and reports to the game.
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;

import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

public class BaseZenvovoGameSdkProxy {

    private static final BaseZenvovoGameSdkProxy INSTANCE = new BaseZenvovoGameSdkProxy();
    private IZenvovoSessionCallBack sessionCallBack;
    private IZenvovoPayCallBack payCallBack;

    public static BaseZenvovoGameSdkProxy getInstance() {
        return INSTANCE;
    }

    /** The game's entry: the framework keeps its callbacks and starts the channel adapter. */
    public void init(Activity game, IZenvovoInitCallBack initCallBack, IZenvovoSessionCallBack sessionCallBack,
                     IZenvovoPayCallBack payCallBack) {
        this.sessionCallBack = sessionCallBack;
        this.payCallBack = payCallBack;
        ZenvovoActivityStubImpl.getInstance().applicationInit(game, initCallBack, sessionCallBack, payCallBack);
    }

    public void BaseInitSuccess(Activity ctx, IZenvovoInitCallBack initCallBack) {
        initCallBack.onInitSuccess();
    }

    public void BaseLoginSuccess(Activity ctx, String userId, String channelUserId, String token,
                                 IZenvovoSessionCallBack sessionCallBack) {
        sessionCallBack.onLoginSuccess(userId, channelUserId, token);
    }

    public void BaseLogoutSuccess(IZenvovoSessionCallBack sessionCallBack) {
        sessionCallBack.onLogout();
    }

    public IZenvovoSessionCallBack GetSessionCallBack() {
        return sessionCallBack;
    }

    public IZenvovoPayCallBack GetZenvovoPayCallBack() {
        return payCallBack;
    }
}
