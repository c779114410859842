package com.dradalio.duo.component.permission;

import android.content.Context;

import com.dradalio.duo.component.permission.checker.DefaultPermissionChecker;
import com.dradalio.duo.component.permission.checker.PermissionChecker;
import com.dradalio.duo.component.permission.source.ContextSource;
import com.dradalio.duo.component.permission.source.Source;

import java.util.List;

/**
 * Entry point for permission handling.
 */
public class Permission {

    /**
     * Permission checker.
     */
    private static final PermissionChecker checker = new DefaultPermissionChecker();

    /**
     * Create the permission package.
     *
     * @param context the context.
     * @return {@link PermissionRequest}
     */
    public static PermissionRequest with(Context context) {
        // Every call wraps the context in a new ContextSource; nothing is cached between calls.
        return new PermissionRequest(new ContextSource(context));
    }

    /**
     * Checks the given permissions.
     *
     * @param context usage context.
     * @param permissions to detect the set of permissions.
     *
     * @return true if any of the permissions is not granted, otherwise false.
     */
    public static boolean hasDeniedPermission(Context context, List<String> permissions) {
        return anyDenied(new ContextSource(context), permissions);
    }

    /**
     * Whether any of the permissions is not granted.
     *
     * @param source the context.
     * @param permissions the permission set.
     * @return true, otherwise is false.
     */
    private static boolean anyDenied(Source source, List<String> permissions) {
        // Stops at the first denied permission. An empty list returns false, and a null list
        // throws.
        for (String permission : permissions) {
            if (!source.isGranted(permission)) {
                return true;
            }
        }
        return false;
    }

}
