// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy.data;

public enum ZenvovoDataTypes {
    DATA_SERVER_ROLE_INFO,
    DATA_ROLE_LEVELUP,
    DATA_CREATE_ROLE
}
