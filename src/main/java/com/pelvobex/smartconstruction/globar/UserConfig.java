/*
 * Stores per-user flags in the private "user_config" preferences, one key per user made by
 * appending the user string to "protocol_agreed_".
 */
package com.pelvobex.smartconstruction.globar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置，保存在 SharedPreferences 中
 */
public class UserConfig {
    private SharedPreferences preferences;

    public UserConfig(Context context) {
        preferences = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
    }

    public void setProtocolAgreed(String user, boolean agreed) {
        preferences.edit().putBoolean("protocol_agreed_" + user, agreed).apply();
    }
}
