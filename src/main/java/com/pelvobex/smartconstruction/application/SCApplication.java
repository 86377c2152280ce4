/*
 * Holds the process-wide application object and creates its shared services lazily: each getter
 * builds its object on the first call and returns the same one afterwards. startCamera() opens
 * CameraActivity for a result on behalf of a given activity.
 */
package com.pelvobex.smartconstruction.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pelvobex.smartconstruction.camera.CameraActivity;
import com.pelvobex.smartconstruction.globar.GlobalVariableStructure;
import com.pelvobex.smartconstruction.globar.UserCache;
import com.pelvobex.smartconstruction.globar.UserConfig;
import com.pelvobex.smartconstruction.service.api.ApiService;
import com.pelvobex.smartconstruction.service.api.SmsService;

public class SCApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null until the application has been created.
     */
    private static SCApplication instance;

    private ApiService apiService;
    private GlobalVariableStructure globalVariables;
    private SmsService smsService;
    private UserCache userCache;
    private UserConfig userConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static SCApplication getInstance() {
        return instance;
    }

    public ApiService getApiService() {
        if (apiService == null) {
            apiService = new ApiService(this);
        }
        return apiService;
    }

    public GlobalVariableStructure getGlobalVariables() {
        if (globalVariables == null) {
            globalVariables = new GlobalVariableStructure();
        }
        return globalVariables;
    }

    public SmsService getSmsService() {
        if (smsService == null) {
            smsService = new SmsService(this);
        }
        return smsService;
    }

    public UserCache getUserCache() {
        if (userCache == null) {
            userCache = new UserCache();
        }
        return userCache;
    }

    public UserConfig getUserConfig() {
        if (userConfig == null) {
            userConfig = new UserConfig(this);
        }
        return userConfig;
    }

    /**
     * The intent is built on the application context but started from the given activity, so the
     * result comes back to that activity's onActivityResult with requestCode.
     */
    public void startCamera(Activity activity, int requestCode) {
        Intent i = new Intent(this, CameraActivity.class);
        activity.startActivityForResult(i, requestCode);
    }
}
