/*
 * Keeps the signed-in user's info in memory. savePhone writes into that object, so saveUserInfo
 * must have stored a non-null value first.
 */
package com.pelvobex.smartconstruction.globar;

/**
 * 当前登录用户的信息（内存中）
 */
public class UserCache {
    private IndexInfo userInfo;

    public void saveUserInfo(IndexInfo userInfo) {
        this.userInfo = userInfo;
    }

    public IndexInfo getUserInfo() {
        return userInfo;
    }

    public void savePhone(String phone) {
        userInfo.setPhone(phone);
    }
}
