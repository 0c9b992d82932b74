/*
 * Sends game data events to SelriFen by data type. Two types are handled: server role info and
 * role level-up. Any other type does nothing. Role info is read from four ParamsContainer keys and
 * passed as the current role. A level-up is parsed from a string into an int before it is tracked.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.zenvovo.platform.android.game.proxy.data.ZenvovoDataTypes;
import com.zenvovo.platform.android.game.proxy.data.IZenvovoDataManager;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.selrifen.v5.SelriFen;

/**
 * Forwards game data events to SelriFen. Unlike the other classes, its SDK calls run on the
 * caller's thread.
 */
public class ZenvovoDataManagerImpl implements IZenvovoDataManager {
    private String TAG = getClass().getName();
    private static ZenvovoDataManagerImpl mInstance;
    
    public static ZenvovoDataManagerImpl getInstance()
    {
     if (mInstance == null)
     {
         synchronized (ZenvovoDataManagerImpl.class)
         {
            if (mInstance == null) 
            {
            	mInstance = new ZenvovoDataManagerImpl();
            }
         }
     }
     return mInstance;
    }

	@Override
	public void setDatas(Activity ctx, ZenvovoDataTypes dataTypes, ParamsContainer paramsContainer) {
		// Types are compared by reference, so null or any unlisted type falls through both
		// branches.
		if (ZenvovoDataTypes.DATA_SERVER_ROLE_INFO == dataTypes)
        {
			setServerRoleEvent(ctx,paramsContainer);
        }
        else if(ZenvovoDataTypes.DATA_ROLE_LEVELUP == dataTypes)
        {
            setRoleLevelUpEvent(ctx,paramsContainer);
        }
	}

	/**
	 * ctx is not used in this method.
	 */
	private void setServerRoleEvent(Activity ctx, ParamsContainer paramsContainer)
    {
        Log.e(TAG, "---------->调用渠道的上传角色信息和服务器信息事件,可在进入游戏主场景时调用<----------");
        // paramsContainer must not be null, since toString is called on it before any key is read.
        Log.e(TAG, "paramParamsContainer:" + paramsContainer.toString());

        // Same role fields as ZenvovoChargerImpl. setRoleWithRoleName takes name, id, server name,
        // server id in that order.
        String roleId = paramsContainer.getString("role_id");
        String roleName = paramsContainer.getString("role_name");
        // The server id is read from the key "serverno".
        String serverId = paramsContainer.getString("serverno");
        String serverName = paramsContainer.getString("server_name");
        
        SelriFen.getInstance().setRoleWithRoleName(roleName,roleId,serverName,serverId);
    }

    private void setRoleLevelUpEvent(Activity ctx,ParamsContainer paramsContainer)
    {
        Log.e(TAG, "---------->调用渠道的上传角色升级信息,可在角色升级时调用<----------");
        Log.e(TAG, "paramParamsContainer:" + paramsContainer.toString());
        
        String roleLevel = paramsContainer.getString("role_level");
        
        // Integer.valueOf("12") tracks level 12. A null or non-numeric value such as "12a" throws,
        // the exception is caught, and no level is sent and nothing is logged.
        try {
        	SelriFen.getInstance().trackLevel(Integer.valueOf(roleLevel));
        }catch (Exception e) {
		}
    }

}
