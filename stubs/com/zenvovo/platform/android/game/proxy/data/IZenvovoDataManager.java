// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy.data;

import android.app.Activity;

public interface IZenvovoDataManager {

    void setDatas(Activity ctx, ZenvovoDataTypes dataTypes, ParamsContainer paramsContainer);
}
