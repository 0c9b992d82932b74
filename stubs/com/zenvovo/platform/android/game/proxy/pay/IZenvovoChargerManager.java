// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy.pay;

import android.app.Activity;
import android.content.Context;

public interface IZenvovoChargerManager {

    void pay(Context ctx, ZenvovoPayParams orderInfo);

    void pay(Activity ctx, ZenvovoPayParams orderInfo, IZenvovoPayCallBack callBack);

    ZenvovoPayParams GetPayParams();
}
