/*
 * Shows a bottom panel where the user either takes a photo with the camera or picks one from the
 * gallery, then passes the chosen file path to HeadChangeAct. A tap records the source in
 * pickSource and asks for the first missing runtime permission. onRequestPermissionsResult then
 * resumes through continuePendingAction until every needed permission is held and the camera or
 * album intent starts. The camera path stores its target file in currentPhotoPath, which is saved
 * across recreation so onActivityResult can still find it; the album path resolves the returned
 * Uri to a file path through MediaStore. finish is overridden to slide the panel out and close 200
 * ms later.
 */
package com.ralnevia.spot.act.selectpic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.StoragePaths;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectPhotoAct extends BaseSharkActivity {

    private String  logTag              = "SelectPhotoAct";
    /**
     * Read from the "type" extra; openHeadChange only starts HeadChangeAct when it is 2.
     */
    private int     type;
    /**
     * The panel that slides in 200 ms after onCreate and slides out in finish; finish dereferences
     * it, so it must be set before any close.
     */
    private View    contentView;
    /**
     * Full-screen background behind the panel; a tap on it closes the activity through the
     * animated finish.
     */
    private View    rootView;
    /**
     * From the "COME_FROM" extra, default 0: 0 makes the window full-screen with no title, 1 to 3
     * choose the status bar color, and 3 also sets the root background color.
     */
    private int     comeFrom;

    /**
     * Used both as the startActivityForResult code and as the value stored in pickSource to mark
     * which action is pending.
     */
    private final int requestCodeCamera   = 10;
    private final int requestCodeAlbum    = 11;

    /**
     * Path the camera app is told to write to; null until launchCamera runs, and restored from
     * saved state because this activity may be destroyed while the camera is in front.
     */
    private String currentPhotoPath       = null;
    /**
     * Set to requestCodeCamera or requestCodeAlbum on each button tap; continuePendingAction reads
     * it after a permission grant, and while it is still 0 neither launch happens.
     */
    private int pickSource;

    /**
     * One request code per permission, so onRequestPermissionsResult can tell which grant came
     * back and resume the chain.
     */
    private final int requestCodeCameraPermission   = 123;
    private final int requestCodeStoragePermission  = 124;
    private final int requestCodeWritePermission    = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path under the same key onSaveInstanceState writes.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        Intent intent = getIntent();
        comeFrom = intent.getIntExtra("COME_FROM", 0);
        // requestWindowFeature must run before setContentView, which is why this check sits above
        // it.
        if (comeFrom == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.act_select_photo);

        // Old images in the face and temp directories are deleted only when both storage
        // permissions are already held; no permission is requested at this point.
        if(hasWriteStoragePermission() && hasReadStoragePermission()) {
            boolean isDel = MediaFileUtils.deleteImgDirectory2(this, StoragePaths.FACE_DIR ,StoragePaths.ROOT_DIR);
            LogUtil.debug(logTag, "FileUtils.deleteDirectory() = " + isDel);
            isDel = MediaFileUtils.deleteImgDirectory2(this, StoragePaths.TEMP_DIR ,StoragePaths.ROOT_DIR);
            LogUtil.debug(logTag, "FileUtils.deleteDirectory() = " + isDel);
        }

        type = getIntent().getIntExtra("type", 0);
        /**
         * 设置dialog和屏幕的宽度一致，否则 view的width按照wrap_content布局，设置为MATCH_PARENT也无效
         */
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootView = findViewById(R.id.root);
        if (comeFrom == 3) {
            rootView.setBackgroundColor(Color.parseColor("#7F000000"));
        }
        contentView = findViewById(R.id.v_content);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The source is recorded before the permission check so that, if a dialog intervenes,
        // continuePendingAction knows to open the camera afterwards.
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSource = requestCodeCamera;
                // True means a permission request is in flight, so the launch waits for
                // onRequestPermissionsResult.
                if (requestCameraPermissionIfNeeded()) {
                    return;
                }
                launchCamera();
            }
        });

        findViewById(R.id.choose_from_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSource = requestCodeAlbum;
                if (requestAlbumPermissionIfNeeded()) {
                    return;
                }
                launchAlbum();
            }
        });

        // Registered with the application here and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);

        if (comeFrom == 1) {
            new StatusBarUtils().setStatusBarColor2(this, getResources().getColor(R.color.status_bar_color), 1);
        } else if ((comeFrom == 2)) {
            new StatusBarUtils().setStatusBarColor3(this, getResources().getColor(R.color.setting_view_color));
        } else if (comeFrom == 3) {
            new StatusBarUtils().setStatusBarColor3(this, getResources().getColor(R.color.setting_view_color));
        }

        // Applies the stored language to this activity after the layout is set; attachBaseContext
        // applies the same language to the base context.
        String lan = UserSession.getInstance().getLanguage();
        AppLanguageUtils.changeAppLanguage2(this, lan);

        // The panel is shown and animated in after 200 ms on the main handler, matching the 200 ms
        // delay finish waits before closing.
        MainHandler.getById().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(SelectPhotoAct.this, R.anim.content_view_bottom_in);
                contentView.startAnimation(animation);
            }
        }, 200);
    }

    private void launchCamera() {
        File dir = new File(StoragePaths.TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File photoFile = new File(dir, buildImageFileName());
        currentPhotoPath = photoFile.toString();
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= 24) {
            photoURI = FileProvider.getUriForFile(MyApplication.getInstance(), "com.ralnevia.spot.fileprovider", photoFile);
        } else {
            photoURI = Uri.fromFile(photoFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(cameraIntent, requestCodeCamera);
    }

    /**
     * From KitKat up, ACTION_PICK on the external images table is used; older versions use
     * ACTION_GET_CONTENT with an image MIME type. An exception from starting the picker, such as
     * no app to handle it, is caught and shown as a long toast.
     */
    private void launchAlbum() {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, requestCodeAlbum);

            } else {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, requestCodeAlbum);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getString(R.string.toast_select_photo_error_tip), Toast.LENGTH_LONG);
        }
    }

    /**
     * Formats the current time as the literal IMG, an underscore, then the date and time to the
     * second, so names are distinct only down to one second.
     */
    private String buildImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel coming back from HeadChangeAct,
        // closes the activity at once through super.finish, without the slide-out animation.
        if (resultCode != RESULT_OK) {
            LogUtil.debug(logTag, "onActivityResult()---  resultCode != RESULT_OK");
            super.finish();
            return;
        }
        // With EXTRA_OUTPUT set, the camera writes the image to the stored file instead of
        // returning it in data, so only the saved path is used here.
        if (requestCode == requestCodeCamera) {
            if (currentPhotoPath != null && !"".equals(currentPhotoPath)) {
                openHeadChange(currentPhotoPath);
            }
        } else if (requestCode == requestCodeAlbum && resultCode == RESULT_OK) {
            // The returned Uri is queried for its DATA column to get a file path; a null cursor,
            // an empty result, a missing column or an empty path leaves the panel open and does
            // nothing.
            if (data != null) {
                Uri photoImgUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(photoImgUri, proj, null, null, null);
                String filePath = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(proj[0]);
                        if (columnIndex >= 0) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                    if (filePath != null && !"".equals(filePath)) {
                        openHeadChange(filePath);
                    }
                }
            }
        } else if (requestCode == 1003) {
            // A RESULT_OK from HeadChangeAct, started with request code 1003, closes this activity
            // with the animation.
            finish();
        }
    }

    /**
     * Starts HeadChangeAct for result 1003 with the image path; when type is not 2 nothing happens
     * and the panel stays open.
     */
    private void openHeadChange(String mPicUrl) {
        if (type == 2) {
            Intent intent = new Intent(this, HeadChangeAct.class);
            intent.putExtra("mPicUrl", mPicUrl);
            intent.putExtra("mRequestCode", 1003);
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * Returns true when it has just asked for a permission, so the caller must not launch yet.
     * Below API 23 it returns false. Only the first missing one of camera, read and write is
     * requested; each grant then reaches continuePendingAction, which asks for the next.
     */
    private boolean requestCameraPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

        } else if ((!hasCameraPermission()) || (!hasReadStoragePermission()) || (!hasWriteStoragePermission())) {

            boolean doing = true;
            if (!hasCameraPermission()) {
                LogUtil.info(logTag, "cameraNeedPermission()---   请求摄像头的权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCodeCameraPermission);
            } else if (!hasReadStoragePermission()) {
                LogUtil.info(logTag, "cameraNeedPermission()---   请求读取文件的权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCodeStoragePermission);
            } else if (!hasWriteStoragePermission()) {
                LogUtil.info(logTag, "cameraNeedPermission()---   请求写文件的权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeWritePermission);
            }
            return doing;
        } else {
            List<Object> needPermissions = new ArrayList<>();
            needPermissions.add(Manifest.permission.CAMERA);
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LogUtil.info(logTag, "cameraNeedPermission()---   全部都有的权限");
            return false;
        }
        return false;
    }

    /**
     * Same pattern as the camera check, limited to the read and write storage permissions.
     */
    private boolean requestAlbumPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

        } else if ((!hasReadStoragePermission()) || (!hasWriteStoragePermission())) {

            boolean doing = true;
            if (!hasReadStoragePermission()) {
                LogUtil.debug(logTag, "localPicNeedPermission()---   请求读取文件的权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCodeStoragePermission);
            } else if (!hasWriteStoragePermission()) {
                LogUtil.debug(logTag, "localPicNeedPermission()---   请求写文件的权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeWritePermission);
            }

            return doing;
        } else {
            List<Object> needPermissions = new ArrayList<>();
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LogUtil.info(logTag, "localPicNeedPermission()---   全部都有的权限");
        }
        return false;
    }

    /**
     * Below API 23 these three checks report true without asking, since runtime permissions start
     * at that level; from 23 they ask ContextCompat.
     */
    @SuppressWarnings("deprecation")
    public boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public boolean hasReadStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public boolean hasWriteStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Every close, including the back key and taps on the root view, starts the slide-out, hides
     * the panel, then calls the platform finish 200 ms later; each extra call within that window
     * posts another close.
     */
    @Override
    public void finish() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.content_view_bottom_out);
        contentView.startAnimation(animation);
        contentView.setVisibility(View.GONE);
        MainHandler.getById().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishImmediately();
            }
        }, 200);
    }

    /**
     * Closes at once, without the animation.
     */
    public void finishImmediately() {
        super.finish();
    }

    /**
     * Walks the permissions again in order: camera first when the camera was chosen, then read,
     * then write, requesting the first still missing and returning. For example, a camera tap with
     * nothing granted goes camera, then read, then write, and after the third grant it calls
     * launchCamera.
     */
    private void continuePendingAction() {

        if (pickSource == requestCodeCamera) {
            if (!hasCameraPermission()) {
                LogUtil.info(logTag, " 请求摄像头的权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCodeCameraPermission);
                return;
            }
        }

        if (!hasReadStoragePermission()) {
            LogUtil.info(logTag, " 请求读取文件的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCodeStoragePermission);
        } else if (!hasWriteStoragePermission()) {
            LogUtil.info(logTag, " 请求写文件的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeWritePermission);
        } else {
            if (pickSource == requestCodeCamera) {
                launchCamera();
            } else if (pickSource == requestCodeAlbum) {
                launchAlbum();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which the platform delivers when a request is interrupted, is
        // ignored. Each case re-checks the permission itself instead of reading grantResults, and
        // a denial shows a toast and ends the chain with the panel still open.
        if ((grantResults != null) && (grantResults.length > 0)) {
            switch (requestCode) {
                case requestCodeCameraPermission: {
                    if (hasCameraPermission()) {
                        continuePendingAction();
                        return;
                    } else {
                        ToastUtils.show(getString(R.string.toast_camera_permisson_denied_tip), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                case requestCodeStoragePermission: {
                    if (hasReadStoragePermission()) {
                        continuePendingAction();
                        return;
                    } else {
                        ToastUtils.show(getString(R.string.toast_storage_permission_denied_tip), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                case requestCodeWritePermission: {
                    if (hasWriteStoragePermission()) {
                        continuePendingAction();
                        return;
                    } else {
                        ToastUtils.show(getString(R.string.toast_storage_permission_denied_tip), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreate, using the same key.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Wraps the base context with the stored language before the activity's resources are created,
     * so strings load in that language from the start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        LogUtil.info(logTag, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.info(logTag, "attachBaseContext()---  lan = "+lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(base, lan));
    }

}
