/*
 * Marker interface with no members of its own.
 */
package com.dradalio.duo.component.permission.checker;

public interface PermissionChecker {
}
