package com.pelvobex.smartconstruction.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pelvobex.smartconstruction.camera.CameraActivity;
import com.pelvobex.smartconstruction.globar.GlobalVariableStructure;
import com.pelvobex.smartconstruction.service.api.ApiService;

/**
 * Holds the ApiService and global variables as lazily created single instances for the whole
 * process.
 */
public class SCApplication extends Application {

    private static SCApplication instance;

    private ApiService apiService;
    private GlobalVariableStructure globalVariables;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ApiService getApiService() {
        // This lazy creation is not synchronized. It assumes callers use the main thread, or a
        // second instance could be made.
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

    /**
     * The result is delivered to the given activity under requestCode, not to the application.
     */
    public void startCamera(Activity activity, int requestCode) {
        Intent i = new Intent(this, CameraActivity.class);
        activity.startActivityForResult(i, requestCode);
    }
}
