/*
 * Runs a QR code scan once read-storage permission is held and shows its progress and result on
 * one status screen. onCreate goes through checkReadExternalStoragePermission, and when the
 * permission is granted, startScan cancels any earlier QRCodeScanner and starts a new one with
 * this activity wrapped in a callback. The scanner callbacks post messages to ScanHandler, which
 * sends found links to QrLinkHandler and the final count to showScanResult. SharkManager is locked
 * in onCreate and reset and unlocked in finish. Leaving by back or destroy cancels the scanner and
 * drops queued messages.
 */
package com.ralnevia.spot.act.addfriend;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.QrLinkHandler;
import com.ralnevia.spot.funcModels.shark.SharkManager;
import com.ralnevia.spot.act.BaseNavActivity;
import com.ralnevia.spot.manager.QRCodeScanner;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.NotificationPermissionHelper;
import com.ralnevia.spot.utils.OnMultiClickListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ScanActivity extends BaseNavActivity implements QRCodeScanner.ScanCallback, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.card_watch_my_card)
    TextView watchMyCardTv;
    @BindView(R.id.card_scanning)
    TextView cardScanningTv;
    @BindView(R.id.card_return)
    View backTv;
    @BindView(R.id.tv_scan_card_again)
    TextView scanAgainTv;
    @BindView(R.id.card_scan_state_iv)
    ImageView scanStateIv;
    @BindView(R.id.to_setting_permission)
    TextView toSettingPermission;

    private static final String TAG = ScanActivity.class.getSimpleName();
    /**
     * The current scan, kept so that startScan, onBackPressed and onDestroy can cancel it. It
     * stays null until the first scan starts, which is why every use is null-checked.
     */
    private QRCodeScanner scanner;

    /**
     * The permission set checked before each scan and again after returning from the settings
     * screen.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Posts scanner results to the looper of the thread that built it, which is the main thread,
     * since onCreate creates it.
     */
    private ScanHandler handler;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        ButterKnife.bind(this);
        // Created before the permission check because that check may start a scan at once, and the
        // scan's callbacks post to this handler.
        handler = new ScanHandler(this);
        checkReadExternalStoragePermission();
        // Each tap restarts the scan; startScan cancels the running scanner before replacing it.
        scanAgainTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startScan();
            }
        });
        // Stays locked until finish() calls setLocked(false).
        SharkManager.getInstance().setLocked(true);
    }

    @OnClick({R.id.card_return, R.id.card_watch_my_card, R.id.to_setting_permission})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_return:
                onBackPressed();
                break;
            case R.id.card_watch_my_card: {
                ActivityNavigator.openMyInfo(this, 4);
                break;
            }
            case R.id.to_setting_permission:
                // Opens the permission screen or rescans, depending on whether storage is granted
                // now.
                openAppSettings();
                break;

        }
    }

    /**
     * If storage is not granted, this opens the system permission screen under request code
     * 100. Otherwise it goes through the permission check again, which starts the scan.
     */
    private void openAppSettings() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // No permission, let the user grant it in settings.
            NotificationPermissionHelper.openPermissionSettings(this, 100, getPackageName());
        } else {
            checkReadExternalStoragePermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 matches openAppSettings, so this runs when the user returns from the system
        // permission screen. If granted, the scan starts and scan-again shows; if still denied,
        // scan-again is hidden. Other request codes are ignored.
        if (requestCode == 100 && EasyPermissions.hasPermissions(this, permissions)) {
            startScan();
            scanAgainTv.setVisibility(View.VISIBLE);
        } else if (requestCode == 100 && !EasyPermissions.hasPermissions(this, permissions)) {
            scanAgainTv.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the final URL count to a status: zero gives state 2 (nothing found), any other count
     * gives state 1 (done). For example, a set of three URLs shows done. A null set arrives here
     * as 0.
     */
    private void showScanResult(int count) {
        if (count == 0) {
            updateScanState(2);
        } else {
            updateScanState(1);
        }
    }

    // update UI by scan result
    private void updateScanState(int scanState) {
        // The settings link is hidden first and made visible again only by state 3. A value other
        // than 0 to 3 changes nothing else.
        toSettingPermission.setVisibility(View.GONE);
        if (scanState == 0) {
            scanStateIv.setImageResource(R.drawable.logo_stareyes);
            cardScanningTv.setText(getString(R.string.scan_card_add_friend_action_scanning));
            cardScanningTv.setTextColor(Color.parseColor("#1c1c1c"));
        } else if (scanState == 1) {
            scanStateIv.setImageResource(R.drawable.logo_stareyes);
            cardScanningTv.setText(getString(R.string.card_scan_done));
            cardScanningTv.setTextColor(Color.parseColor("#1c1c1c"));
        } else if (scanState == 2) {
            scanStateIv.setImageResource(R.drawable.logo_ecksdee);
            cardScanningTv.setText(getString(R.string.card_scan_not_found_new_friend));
            cardScanningTv.setTextColor(Color.parseColor("#ff0000"));
        } else if (scanState == 3) {
            toSettingPermission.setVisibility(View.VISIBLE);
            scanStateIv.setImageResource(R.drawable.logo_sad);
            cardScanningTv.setText(getString(R.string.card_scan_not_permission));
            cardScanningTv.setTextColor(Color.parseColor("#1c1c1c"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super runs first, then the scan is cancelled and queued messages removed, so a found
        // link or count already posted is not handled after leaving. onDestroy repeats both steps
        // for exits that do not pass through the back key.
        if (scanner != null) {
            scanner.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (scanner != null) {
            scanner.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * EasyPermissions calls this method again once request 101 is granted, and that second call
     * takes the granted branch and starts the scan. The rationale passed is an empty string.
     */
    @AfterPermissionGranted(101)
    private void checkReadExternalStoragePermission() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "", 101, permissions);
            scanAgainTv.setVisibility(View.GONE);
        } else {
            startScan();
            scanAgainTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the method annotated with the matching code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, whatever the request code, switches to state 3, which reveals the settings
        // link.
        updateScanState(3);
    }

    private void startScan() {
        // The scanning state shows before the old scanner is cancelled and the new one is
        // configured and started.
        updateScanState(0);
        LogUtil.d("debug", TAG + "--> scan()");
        if (scanner != null) {
            scanner.cancel();
        }
        scanner = QRCodeScanner.newInstance();
        scanner.setMinSize(10L, 1).setMaxAge(172800L);
        scanner.startScan(new QRCodeScanner.WeakScanCallback(this));
    }

    @Override
    public void finish() {
        // Undoes the lock taken in onCreate before the activity finishes.
        SharkManager.getInstance().reset();
        SharkManager.getInstance().setLocked(false);
        super.finish();
    }

    @Override
    public void onScanComplete(Set<String> urlSet) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        // what=1 carries the set size in arg1, with a null set counted as 0, so the UI update runs
        // on the handler's looper.
        msg.arg1 = urlSet != null ? urlSet.size() : 0;
        msg.sendToTarget();
    }

    @Override
    public void onQrCodeFound(String url) {
        Message msg = handler.obtainMessage();
        // what=0 carries the found URL in obj, for ScanHandler to open.
        msg.what = 0;
        msg.obj = url;
        msg.sendToTarget();
    }

    @Override
    public void onScanCancelled(Set<String> urlSet) {

    }

    /**
     * Static and holding the activity only through a WeakReference, so a queued message does not
     * keep the activity object reachable.
     */
    public static class ScanHandler extends Handler {

        private WeakReference<ScanActivity> activityRef;

        public ScanHandler(ScanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ScanActivity activity = activityRef.get();

            switch (msg.what) {
                case 0: {
                    if (activity != null) {
                        String url = (String) msg.obj;
                        // A null or empty URL is dropped without opening anything.
                        if (!TextUtils.isEmpty(url)) {
                            QrLinkHandler.linkQrUrl(activity, activity, url);
                        }
                    }
                    break;
                }
                case 1:
                    activity.showScanResult(msg.arg1);
                    break;
            }
        }
    }
}
