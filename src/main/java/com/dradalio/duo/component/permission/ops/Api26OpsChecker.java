/*
 * Empty OpsChecker implementation that declares no members of its own.
 */
package com.dradalio.duo.component.permission.ops;

import com.dradalio.duo.component.permission.PermissionRequest;

public class Api26OpsChecker implements PermissionRequest.OpsChecker {
}
