package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zenvovo.platform.android.game.proxy.pay.ZenvovoPayParams;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoChargerManager;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.selrifen.v5.SelriFen;

/**
 * Keeps the latest order so the payment callbacks in ZenvovoActivityStubImpl can report it.
 */
public class ZenvovoChargerImpl implements IZenvovoChargerManager {
    private static ZenvovoChargerImpl mInstance;
    private String TAG = getClass().getName();
    private ZenvovoPayParams mParams;

    public static ZenvovoChargerImpl getInstance() {
        if (mInstance == null) {
            synchronized (ZenvovoChargerImpl.class) {
                if (mInstance == null) {
                    mInstance = new ZenvovoChargerImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * This overload does nothing.
     */
    @Override
    public void pay(Context ctx, ZenvovoPayParams orderInfo) {


    }

    @Override
    public void pay(Activity ctx,final ZenvovoPayParams orderInfo, IZenvovoPayCallBack callBack) {
          // Saved first because the payment callbacks read it back. A second pay before the first
          // finishes makes both report the newer order.
          mParams  = orderInfo;


        Bundle b = orderInfo.getmBundle();
        String order = b.getString("ORDER_STRING");
        final String itemID = orderInfo.getmItemId();
        String itemName = orderInfo.getmItemName();
        int itemNum = orderInfo.getmItemCount();
       
        Log.i(TAG, "itemID = " + itemID + " , " +
                "order = " + order + " , " +
                "itemName = " + itemName + " , " +
                "itemNum = " + itemNum);
    
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The role of this order is set before the payment view opens.
                String roleName=orderInfo.getmRoleInfo().getRoleName();
                String roleId=orderInfo.getmRoleInfo().getRoleId();
                String serverName=orderInfo.getmRoleInfo().getServerName();
                String serverId=orderInfo.getmRoleInfo().getServerId();
                SelriFen.getInstance().setRoleWithRoleName(roleName, roleId, serverName, serverId);

                // Only the item id goes to the SDK, as the package id. callBack is not stored, and
                // results go to BaseZenvovoGameSdkProxy's pay callback.
                SelriFen.getInstance().showPaymentViewWithPackageID(itemID);
            }
        });
    }

    @Override
    public ZenvovoPayParams GetPayParams() {
       // Null until the first pay call.
       return  mParams;
    }

}
