/*
 * Empty PermissionChecker implementation that declares no members of its own.
 */
package com.dradalio.duo.component.permission.checker;

public class DefaultPermissionChecker implements PermissionChecker {
}
