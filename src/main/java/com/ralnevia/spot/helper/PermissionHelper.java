package com.ralnevia.spot.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.annotation.Size;

import pub.devrel.easypermissions.c_2;

import java.util.Arrays;
import java.util.List;

/**
 * Passes permission results from the helper library on to the PermissionCallback given at
 * construction.
 */
public class PermissionHelper implements c_2.a_2 {
  public static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
  public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
  public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

  private PermissionCallback callback;

  public PermissionHelper(PermissionCallback callback) {
    this.callback = callback;
  }

  /**
   * Always uses request code 1024, so results for this request arrive with that code.
   */
  public void requestStoragePermission(Activity activity, int rc) {
    requestPermissionsForActivity(activity, 1024, STORAGE_PERMISSIONS);
  }

  public void requestCameraPermission(Activity activity, int rc) {
    requestPermissionsForActivity(activity, rc, CAMERA_PERMISSIONS);
  }

  /**
   * If every permission is already held, the callback is called at once with rc and all perms, and
   * no request is made.
   */
  private void requestPermissionsForActivity(@NonNull Activity activity, int rc, @NonNull @Size(min = 1) String... perms) {
    if (c_2.a(activity, perms)) {
      callback.onPermissionsGranted(rc, Arrays.asList(perms));
    } else {
      c_2.a(activity, "", rc, perms);
    }
  }

  public boolean hasPermissions(Activity activity, @NonNull @Size(min = 1) String... perms) {
    return c_2.a(activity, perms);
  }

  public void requestPermissionsForFragment(Fragment fragment, int rc, @NonNull @Size(min = 1) String... perms) {
    c_2.a(fragment, "", rc, perms);
  }

  /**
   * The host must forward its results here, otherwise a and b never reach the callback.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    c_2.a(requestCode, permissions, grantResults, this);
  }

  @Override
  public void a(int requestCode, @NonNull List<String> perms) {
    callback.onPermissionsGranted(requestCode, perms);
  }

  @Override
  public void b(int requestCode, @NonNull List<String> perms) {
    callback.onPermissionsDenied(requestCode, perms);
  }

}
