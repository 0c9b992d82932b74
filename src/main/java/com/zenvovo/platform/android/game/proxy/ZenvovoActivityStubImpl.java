/*
 * Registers one SelriFen callback set on the UI thread and turns each SDK event into a call on
 * BaseZenvovoGameSdkProxy, or on the callback held by ZenvovoCustomManagerImpl for shares. Login
 * and logout also show or hide the SDK button. Payment events carry no game order, so their order
 * ids are read back from the params that ZenvovoChargerImpl saved in its latest pay call.
 * applicationInit has to run first, because every event handled here comes through the listener it
 * registers. Of the lifecycle hooks, only onDestroy does anything, and that is to release the SDK.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;
import com.zenvovo.platform.android.game.proxy.util.JsonObjectCoder;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.GMOSDKCallback;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges SelriFen callbacks to the Zenvovo proxy callbacks. One instance is shared through
 * getInstance.
 */
public class ZenvovoActivityStubImpl implements IZenvovoActivityStub{

	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static ZenvovoActivityStubImpl mInstance;
	private String TAG = getClass().getName();
	
	/**
	 * The outer null test skips the lock once the instance exists. The inner test stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static ZenvovoActivityStubImpl getInstance()
	{
        if (mInstance == null)
        {
        	synchronized (ZenvovoActivityStubImpl.class)
        	{
    	        if (mInstance == null) 
    	        {
    		       mInstance = new ZenvovoActivityStubImpl();
    	        }
        	}
        }
        return mInstance;
	}
	
	/**
	 * The whole setup is posted to the UI thread, so this returns before configure runs. The three
	 * callbacks are captured by the listener. Login and logout use sessionCallBack from here,
	 * while onCloseLoginView asks the proxy for its session callback.
	 */
	@Override
	public void applicationInit(final Activity ctx,final IZenvovoInitCallBack initCallBack, final IZenvovoSessionCallBack sessionCallBack,
			final IZenvovoPayCallBack payCallBack) {
		//SelriFen sdk初始化调用
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SelriFen.getInstance().configure(ctx, new GMOSDKCallback() {
					
					@Override
					public void onUserLogout(String userName) {
						Log.e(TAG, "user " + userName + " has logged out...");
						// The hide is posted to the UI thread, so it can run after the logout has
						// been reported below.
						ctx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SelriFen.getInstance().setSDKButtonVisibility(false);
							}
						});
						
						BaseZenvovoGameSdkProxy.getInstance().BaseLogoutSuccess(sessionCallBack);
					}
					
					@Override
					public void onUserLoginSuccess(GMOUserLoginResult result) {
						Log.e(TAG, "user " + result.getUserName() + " has logged in...");
						
						ctx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SelriFen.getInstance().setSDKButtonVisibility(true);
							}
						});
						// The user id is passed as both of the first two id arguments. The user
						// name is only logged.
						BaseZenvovoGameSdkProxy.getInstance().BaseLoginSuccess(ctx, result.getUserId(), result.getUserId(), result.getAccessToken(), sessionCallBack);
					}
					
					@Override
					public void onShareFacebookFail(GMOUserLoginResult result) {
						// zenvovoCallBack is whichever callback the latest share call in
						// ZenvovoCustomManagerImpl stored. A share call must come before this.
						ZenvovoCustomManagerImpl.getInstance().
							zenvovoCallBack.onError(new ZenvovoException("share facebook fail"));
					}

					@Override
					public void onShareFacebookSuccess(GMOUserLoginResult result) {
						Log.e(TAG, "user " + result.getUserName() + " has logged in...");
						Map<String,String> inputMap = new HashMap<String, String>();
						inputMap.put("userName", result.getUserName());
						inputMap.put("userId", result.getUserId());
						inputMap.put("email", result.getEmail());
						
						// The three fields go into a HashMap, so the key order in the JSON is not
						// fixed. The string goes to the callback stored by the latest share call.
						String jsonData = JsonObjectCoder.encode(inputMap,null);
						ZenvovoCustomManagerImpl.getInstance().zenvovoCallBack.onSuccess(jsonData);
					}
	
					@Override
					public void onCloseLoginView() {
						Log.e(TAG, "onCloseLoginView ok");
						
						// 关闭SDK的login视窗的callback
	                    if (SelriFen.getInstance().isUserLoggedIn()) {
	                        Log.e(TAG, "logged-in");
	                    } else {
	                        Log.e(TAG, "not logged-in");
	                        BaseZenvovoGameSdkProxy.getInstance().GetSessionCallBack().onLoginCancel();
	                    }
					}
		
					@Override
					public void onClosePaymentView() {
					    Log.e(TAG, "onClosePaymentView ok");
					    
					    // Each id starts as null, so if a read fails partway, the ids read before
					    // it are kept. For example, if getmBundle() returns null, cpOrderId and
					    // extrasParams are set and sdkOrderId stays null.
					    String cpOrderId = null, extrasParams = null, sdkOrderId = null;
					    try {
					    	// Order ids come from the params saved by the latest
					    	// ZenvovoChargerImpl.pay, not from the SDK event. Ids that can't be
					    	// read, such as with no pay call yet, are reported as null.
					    	cpOrderId= ZenvovoChargerImpl.getInstance().GetPayParams().getmOrderId();
					    	extrasParams = ZenvovoChargerImpl.getInstance().GetPayParams().getmExtrasParams();
					    	sdkOrderId = ZenvovoChargerImpl.getInstance().GetPayParams().getmBundle().getString("ORDER_STRING");
					    }catch (Exception e){
					    	Log.e(TAG, "pay params unavailable", e);
                        }
					    BaseZenvovoGameSdkProxy.getInstance().GetZenvovoPayCallBack().onClosePayPage(cpOrderId,sdkOrderId,extrasParams);
					}
						
					/**
					 * 購買成功リターン
					 * @param purchaseInfo :リターン情報
					 * @param strPackageID: パケットID
					 */
					@Override
					public void onPaymentSuccess(GMOPaymentResult purchaseInfo, String strPackageID)
					{
						Log.e(TAG,"****onPaymentSuccess");
						
						// This reads the ids the same way as onClosePaymentView. purchaseInfo and
						// strPackageID are not used.
						String cpOrderId = null, extrasParams = null, sdkOrderId = null;
						try {
						  	cpOrderId= ZenvovoChargerImpl.getInstance().GetPayParams().getmOrderId();
						  	extrasParams = ZenvovoChargerImpl.getInstance().GetPayParams().getmExtrasParams();
						  	sdkOrderId = ZenvovoChargerImpl.getInstance().GetPayParams().getmBundle().getString("ORDER_STRING");
						}catch (Exception e){
						  	Log.e(TAG, "pay params unavailable", e);
						}
						Log.e(TAG,"****订单生成cpOrder:"+cpOrderId+",sdkOrder:"+sdkOrderId+",extrasParams"+extrasParams);

						BaseZenvovoGameSdkProxy.getInstance().GetZenvovoPayCallBack().onSuccess(cpOrderId,sdkOrderId,extrasParams);
					}

					@Override
					public void onGetPhonenumber(String top10) {
						// Both phone-number events are only logged.
						Log.e(TAG, top10);
					}

					@Override
					public void onUpdatePhonenumber(String top10) {
						Log.e(TAG, top10);
					}
				});
				
				// These options are set after configure. The welcome view stays enabled, the login
				// session is kept, and the login dialog is not shown automatically.
				SelriFen.getInstance().setHideWelcomeView(false)
				.setKeepLoginSession(true)
				.setAutoShowLoginDialog(false);

				 // Init success is reported only after configure and the options above have run on
				 // the UI thread.
				 BaseZenvovoGameSdkProxy.getInstance().BaseInitSuccess(ctx, initCallBack);
			}
		});
	}

	@Override
	public void onCreate(Activity ctx) {

	}

	@Override
	public void onStart(Activity ctx) {

	}

	@Override
	public void onRestart(Activity ctx) {

	}

	@Override
	public void onResume(Activity ctx) {

	}

	@Override
	public void onStop(Activity ctx) {

	}

	@Override
	public void onPause(Activity ctx) {

	}

	@Override
	public void onDestroy(Activity ctx) {
		//GMOGameSDK释放资源
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SelriFen.getInstance().destroySDK();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

	}

	@Override
	public void onConfigurationChanged(Activity ctx, Configuration newConfig) {

	}

	@Override
	public Object callFunction(Activity ctx, String functionName, Object ... params) {
		// Every functionName gets null, and params are ignored.
		return null;
	}
}
