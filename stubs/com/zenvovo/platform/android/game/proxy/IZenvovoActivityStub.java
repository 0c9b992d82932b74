// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

/** A channel's part of the game's activity: its start and the activity's lifecycle. */
public interface IZenvovoActivityStub {

    void applicationInit(Activity ctx, IZenvovoInitCallBack initCallBack, IZenvovoSessionCallBack sessionCallBack,
                         IZenvovoPayCallBack payCallBack);

    void onCreate(Activity ctx);

    void onStart(Activity ctx);

    void onRestart(Activity ctx);

    void onResume(Activity ctx);

    void onStop(Activity ctx);

    void onPause(Activity ctx);

    void onDestroy(Activity ctx);

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity ctx, Configuration newConfig);

    Object callFunction(Activity ctx, String functionName, Object... params);
}
