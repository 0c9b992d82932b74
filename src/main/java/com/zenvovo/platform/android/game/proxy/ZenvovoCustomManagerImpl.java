/*
 * Runs Facebook and Messenger social actions, each posted to the UI thread as an SDK call. Both
 * share methods store their callback in the one shared field zenvovoCallBack. The SDK's Facebook
 * share results, handled in ZenvovoActivityStubImpl, read that field. Each share call replaces the
 * stored callback, so only the latest caller is notified. Inviting friends takes no callback.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.selrifen.v5.SelriFen;

public class ZenvovoCustomManagerImpl {

    /**
     * Classes in the same package read this directly. It stays null until the first share call
     * that passes the params check.
     */
    protected IZenvovoCallBack<String> zenvovoCallBack;
    private String TAG = getClass().getName();
    private static ZenvovoCustomManagerImpl mInstance;

    public static ZenvovoCustomManagerImpl getInstance()
    {
        if (mInstance == null)
        {
            synchronized (ZenvovoCustomManagerImpl.class)
            {
                if (mInstance == null)
                {
                    mInstance = new ZenvovoCustomManagerImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * This only logs, and its params are ignored.
     */
    public void functionTest(Activity ctx, Object ...params){
        Log.e(TAG, "functionTest invoke:");

    }

    /**
     * function:
     *          邀请facebook好友
     */
    public void inviteFacebookFriends(Activity ctx, Object ...params){
        Log.e(TAG, "inviteFacebookFriends invoke:");
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelriFen.getInstance().inviteFacebookFriends();
            }
        });
    }

    /**
     * function:
     *        通过Facebook分享截图
     * args:
     *      1. 截图信息
     *      2. 回调接口IZenvovoCallBack
     * **/
    public void shareScreenFacebook(final Activity ctx,final Object ...params){
        Log.e(TAG, "shareScreenFacebook invoke: params--"+params);

        // With fewer than two params this returns without sharing or replacing the stored
        // callback, and no callback is notified.
        if( params == null || params.length < 2){
            return;
        }

        // params[1] must be an IZenvovoCallBack, otherwise this throws ClassCastException.
        zenvovoCallBack = (IZenvovoCallBack<String>)params[1];

        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable keeps the params array, and params[0] is turned into a string when
                // the runnable runs.
                SelriFen.getInstance().shareScreenFacebook(
                        params[0].toString());
            }
        });
    }

    /**
     * function:
     *    通过Messenger分享截图
     * args:
     *     1. 截图信息
     *     2. 回调接口IZenvovoCallBack
     * **/
    public void shareScreenMessenger(final Activity ctx, final Object ...params){
        Log.e(TAG, "shareScreenMessenger invoke:");

        if( params == null || params.length < 2 ){
            return;
        }

        // This sets the same field the Facebook share uses, so it replaces the callback a pending
        // Facebook share would report to.
        zenvovoCallBack = (IZenvovoCallBack<String>)params[1];

        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelriFen.getInstance().shareScreenMessenger(
                        params[0].toString());
            }
        });
    }
}
