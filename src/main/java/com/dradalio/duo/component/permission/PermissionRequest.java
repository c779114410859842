package com.dradalio.duo.component.permission;

import android.os.Build;

import com.dradalio.duo.component.permission.source.Source;

/**
 * Permission request bound to a source.
 */
public class PermissionRequest {

    public interface RuntimeChecker {}

    /**
     * Both checker fields are static, so the API-level choice is made once, when this class loads.
     */
    public interface OpsChecker {}

    /**
     * Chosen by whether the device runs Android 8.0 (API 26) or later.
     */
    private static final OpsChecker opsChecker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new com.dradalio.duo.component.permission.ops.Api26OpsChecker() : new com.dradalio.duo.component.permission.ops.LegacyOpsChecker();

    /**
     * Chosen by whether the device runs Android 6.0 (API 23) or later.
     */
    private static final RuntimeChecker runtimeChecker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? new com.dradalio.duo.component.permission.runtime.Api23RuntimeChecker() : new com.dradalio.duo.component.permission.runtime.LegacyRuntimeChecker();

    /**
     * Source.
     */
    private Source source;

    /**
     * Create the package, with the context of the source.
     *
     * @param source the context.
     */
    PermissionRequest(Source source) {
        this.source = source;
    }

    /**
     * Start request.
     */
    public com.dradalio.duo.component.permission.request.Request request() {
        // Each call builds a new Request on the same source.
        return new com.dradalio.duo.component.permission.request.Request(source);
    }

}
