/*
 * Receives the outcome of a permission request: the request code and the permissions granted or
 * denied.
 */
package com.ralnevia.spot.helper;

import android.support.annotation.NonNull;

import java.util.List;

public interface PermissionCallback {
	void onPermissionsGranted(int requestCode, @NonNull List<String> perms);
	void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
}
