/*
 * Holds one IndexInfo, set in the constructor and exposed as a public field.
 */
package com.pelvobex.smartconstruction.events;

import com.pelvobex.smartconstruction.globar.IndexInfo;

/**
 * 首页用户信息更新
 */

public class UserInfoUpdateEvent {

    public IndexInfo indexInfo;

    public UserInfoUpdateEvent(IndexInfo indexInfo) {
        this.indexInfo = indexInfo;
    }
}
