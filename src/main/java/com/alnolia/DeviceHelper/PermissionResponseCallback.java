/*
 * Single-method callback receiving one permission name and whether it was granted.
 */
package com.alnolia.DeviceHelper;

/**
 * Answers one PermissionRequestManager.requestPermission call.
 */
public interface PermissionResponseCallback {
    void isPermissionGranted(String permission, boolean isGranted);
}
