/*
 * Checks the camera and storage permissions through AndPermission.a and reports the outcome to the
 * listener given at construction.
 */
package com.pelvobex.smartconstruction.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.yanzhenjie.permission.AndPermission;

/**
 * 拍照所需权限（相机、存储）的申请
 */
public class PhotoPickDialog {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Context context;
    private CameraPermissionListener listener;

    public PhotoPickDialog(Context context, CameraPermissionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 权限都已授予时回调onPermissionGranted，否则（context为Activity时先申请）回调onPermissionDenied
     */
    public void request() {
        if (AndPermission.a(context, PERMISSIONS)) {
            listener.onPermissionGranted();
        } else {
            if (context instanceof Activity) {
                // Request code 0. onPermissionDenied runs next in this same call, before the user
                // answers. It also runs when context is not an Activity, and then no request is
                // made.
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 0);
            }
            listener.onPermissionDenied();
        }
    }

    public interface CameraPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
