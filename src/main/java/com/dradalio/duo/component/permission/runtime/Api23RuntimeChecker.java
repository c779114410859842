/*
 * Implements PermissionRequest.RuntimeChecker while declaring no fields or methods of its own.
 */
package com.dradalio.duo.component.permission.runtime;

import com.dradalio.duo.component.permission.PermissionRequest;

public class Api23RuntimeChecker implements PermissionRequest.RuntimeChecker {
}
