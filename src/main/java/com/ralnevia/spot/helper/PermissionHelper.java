/*
 * Wraps EasyPermissions so a screen can ask for runtime permissions and hear the outcome through a
 * PermissionCallback. The activity request methods report a grant at once when every permission is
 * already held, and otherwise ask the system. The host forwards the system result to
 * onRequestPermissionsResult, EasyPermissions sorts it into granted and denied lists, and the two
 * overrides pass each list on to the callback. The arrays name the permission set for each
 * feature.
 */
package com.ralnevia.spot.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.annotation.Size;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.Arrays;
import java.util.List;

public class PermissionHelper implements EasyPermissions.PermissionCallbacks {
  /**
   * Covers camera and audio capture plus storage read and write.
   */
  public static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
  public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
  public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
  /** Peeks are captured with the camera, with sound, and saved to storage. */
  public static final String[] PEEK_PERMISSIONS = CAMERA_PERMISSIONS;
  /** Text notes are rendered to an image file. */
  public static final String[] NOTE_PERMISSIONS = STORAGE_PERMISSIONS;
  /**
   * These aliases are the same array objects as the sets they name, so changing an element through
   * one changes the other.
   */
  public static final String[] RECORD_PERMISSIONS = AUDIO_PERMISSIONS;

  private PermissionCallback callback;

  public PermissionHelper(PermissionCallback callback) {
    this.callback = callback;
  }

  public void requestStoragePermission(Activity activity, int rc) {
    // This request always uses code 1024, whatever rc is passed, so its results arrive with 1024.
    requestPermissionsForActivity(activity, 1024, STORAGE_PERMISSIONS);
  }

  public void requestCameraPermission(Activity activity, int rc) {
    requestPermissionsForActivity(activity, rc, CAMERA_PERMISSIONS);
  }

  private void requestPermissionsForActivity(@NonNull Activity activity, int rc, @NonNull @Size(min = 1) String... perms) {
    // When all permissions are held, the callback hears a grant synchronously with rc, and no
    // system dialog is shown.
    if (EasyPermissions.hasPermissions(activity, perms)) {
      callback.onPermissionsGranted(rc, Arrays.asList(perms));
    } else {
      // An empty rationale string is passed to EasyPermissions.
      EasyPermissions.requestPermissions(activity, "", rc, perms);
    }
  }

  public boolean hasPermissions(Activity activity, @NonNull @Size(min = 1) String... perms) {
    return EasyPermissions.hasPermissions(activity, perms);
  }

  public void requestPermissionsForFragment(Fragment fragment, int rc, @NonNull @Size(min = 1) String... perms) {
    // Unlike the activity path, this skips the hasPermissions check and goes straight to
    // EasyPermissions.
    EasyPermissions.requestPermissions(fragment, "", rc, perms);
  }

  /**
   * The host must forward its results here, otherwise the grant and denial never reach the callback.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // EasyPermissions splits the result into granted and denied lists and calls the overrides
    // below on this helper.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    callback.onPermissionsGranted(requestCode, perms);
  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    callback.onPermissionsDenied(requestCode, perms);
  }

}
