/*
 * Receives the outcome of a permission request: granted or denied.
 */
package com.lanrivio.weather;

public interface PermissionCallback {
    void onPermissionsGranted();

    void onPermissionsDenied();
}
