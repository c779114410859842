package com.dradalio.duo.permission;

import android.Manifest;
import android.content.Context;

import com.dradalio.duo.component.permission.Permission;

import java.util.List;

public class PermissionHelper {

    public interface PermissionRequestListener {
        void arrivePermissionRequest(List<String> permissions);
    }

    /**
     * Calls the listener once the camera and storage permissions are held, asking for them first
     * when needed. context must be a FragmentActivity.
     */
    public static void requestPermissionCameraFile(Context context, PermissionRequestListener listener) {
        Permission.with(context).request()
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(listener::arrivePermissionRequest)
                .start();
    }

}
