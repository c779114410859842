/*
 * Tests PermissionHelper.requestPermissionCameraFile and Permission.hasDeniedPermission on a
 * Robolectric FragmentActivity. The helper asks for camera and storage together and calls back
 * with the list only once both are granted. Answers are fed through answer(), which returns the
 * pending permission request's result. Grants are set on the shadow application before each answer
 * so that any later permission check matches the result codes.
 */
package com.dradalio.duo.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dradalio.duo.component.permission.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {

    private static final String[] CAMERA_FILE = {CAMERA, WRITE_EXTERNAL_STORAGE};

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final ShadowApplication app = shadowOf(activity.getApplication());

    @Test
    public void callsBackOnceCameraAndStorageAreGranted() {
        List<List<String>> calls = new ArrayList<>();
        PermissionHelper.requestPermissionCameraFile(activity, calls::add);
        // Both permissions go out in one request, camera first.
        assertArrayEquals(CAMERA_FILE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Camera allowed, storage refused: still no call back.
        app.grantPermissions(CAMERA);
        answer(PERMISSION_GRANTED, PERMISSION_DENIED);
        assertTrue(calls.isEmpty());

        // A fresh request is made for the second answer, after the refusal gave no callback.
        PermissionHelper.requestPermissionCameraFile(activity, calls::add);
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        answer(PERMISSION_GRANTED, PERMISSION_GRANTED);
        // One callback so far, holding both permission names in request order.
        assertEquals(Collections.singletonList(Arrays.asList(CAMERA_FILE)), calls);

        // Already held: called back at once.
        PermissionHelper.requestPermissionCameraFile(activity, calls::add);
        // This third request adds a second callback without any answer being fed.
        assertEquals(2, calls.size());
    }

    /** The system's answer to the last permission request. */
    private void answer(int... results) {
        // The permission request appears as an activity started for result. Its intent is sent
        // back with the result codes under the platform's results extra, in the same order as the
        // requested permissions.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent(asked).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void hasDeniedPermissionIsTrueWhenAnyIsMissing() {
        app.grantPermissions(CAMERA);
        // With only camera granted, the pair counts as denied and camera alone does not. An empty
        // list has nothing to deny.
        assertTrue(Permission.hasDeniedPermission(activity, Arrays.asList(CAMERA_FILE)));
        assertFalse(Permission.hasDeniedPermission(activity, Collections.singletonList(CAMERA)));
        assertFalse(Permission.hasDeniedPermission(activity, Collections.emptyList()));
    }
}
