/*
 * Process-wide in-memory holder for the logged-in web account: getInstance lazily creates one
 * shared instance, and the account stored after login is read back through the getter, which
 * returns null until it is set.
 */
package com.ixlafen.ordersystem;

import android.content.Context;

public class CacheManager {

    private static CacheManager m_Instance = null;

    private WebAccountInfo m_WebAccountInfo;

    public static CacheManager getInstance(Context context) {
        if (m_Instance == null) {
            m_Instance = new CacheManager(context.getApplicationContext());
        }
        return m_Instance;
    }

    private CacheManager(Context context) {

    }

    void setWebAccountInfo(WebAccountInfo webAccountInfo) {
        m_WebAccountInfo = webAccountInfo;
    }

    WebAccountInfo getWebAccountInfo() {
        return m_WebAccountInfo;
    }
}
