package com.ralnevia.spot.act.main;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.bullet.BulletManager;
import com.ralnevia.spot.business.marker.MarkerRepository;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.unlockmap.UnlockMapManager;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.manager.CampusEntityHelper;
import com.ralnevia.spot.manager.EntityGuideManager;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.gameplay.funcModels.shot.MoveView;
import com.ralnevia.spot.gameplay.funcModels.shot.ShotManager;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.database.Boom;
import com.ralnevia.spot.database.BoomHelper;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.dialog.ChooseBulletDialog;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.eventbus.poke.StopPokeAnimEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.mqtt.receiver.ScreenReceiver;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.callback.ChooseBulletCallBack;
import com.ralnevia.spot.utils.callback.ImgDoneCallBack;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.UiThreadHandler;
import com.ralnevia.spot.utils.MarkerLayoutUtils;
import com.ralnevia.spot.utils.angle.AngleUtil;
import com.ralnevia.spot.utils.ImageLoader2;
import com.ralnevia.spot.widget.SideBarView;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseSharkActivity
    implements PermissionCallback, OnMapReadyCallback {
  public static int sCurrentPage;
  private FrameLayout mapContainer;
  private ImageView leftImageView;
  private ImageView centerImageView;
  private ImageView rightImageView;
  private MarkerBean selectedMarker;
  private boolean isMarkerShown;
  private SideBarView sideBarView;
  private TranslateAnimation slideAnimation;
  private SoftKeyboardStateHelper keyboardStateHelper;
  private boolean isMapReady;
  private boolean chatInfoShown;
  private Bitmap bulletBitmap;
  private PointF shotOriginPoint;
  private float mTouchDownX;
  private float mTouchDownY;
  private boolean isPokeOnScreen;
  private long mTouchDownTime;
  public Context context;
  @BindView(R.id.bullet_guide_cn_tv) TextView mBulletGuideCnTv;
  @BindView(R.id.bullet_guide_en_tv) TextView mBulletGuideEnTv;
  @BindView(R.id.guide_view) View mBulletPointerView;
  @BindView(R.id.move_view) MoveView mMoveView;
  private MapView mMapView;
  private MapboxMap mapboxMap;
  private FeatureCollection featureCollection;
  private String TAG = "MainActivity";
  private final int invalidId;
  private final int pageSize;
  private List<MarkerBean> markerList;
  private final boolean allowPeek;
  private ScreenReceiver mScreenReceiver;
  private int shotOriginX;
  private int shotOriginY;
  private double currentAngle;
  private int resumeCount;
  MapboxMap.OnMapClickListener mMapClickListener;
  MapboxMap.OnMapLongClickListener mapLongClickListener;
  private ChooseBulletCallBack bulletChooseCallback;
  private EntityGuideManager.StateListener mStateListener;
  int selectedIndex;
  private MainHandler mHandler;

  class FreezeCountDownTimer extends CountDownTimer {

    public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override public void onFinish() {
      UserSession.getInstance().setFreezeEndTime(0L);
      MainActivity.this.hideFreezeCountdownView();
      MainActivity.this.cancelFreezeTimer();
      LocationUploader.getInstance().broadcastLocation2();
      EventBus.getDefault().post(new UpdateProfileEvent(0));
    }

    @Override public void onTick(long millisUntilFinished) {
      final String countdownText = AppUtils.formatFreezeCountdown(millisUntilFinished);
      if (MainActivity.this.countdownTextView != null) {
        MainActivity.this.countdownTextView.setText(countdownText);
      }
    }
  }

  private void centerCameraOn(final LatLng latLng) {
    mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14));

    UiThreadHandler.getHandler().postDelayed(new Runnable() {
      @Override public void run() {
        final VisibleRegion region = mapboxMap.getProjection().getVisibleRegion();
        final LatLng guessLatLng = MarkerLayoutUtils.offsetLatLngForGuess(latLng, region);
        mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(guessLatLng), 14));
      }
    }, 200);
  }

  private void focusLatLng(final LatLng latLng, final boolean moveCamera) {
    if (latLng != null) {
      mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14));
      UiThreadHandler.getHandler().postDelayed(new Runnable() {
        @Override public void run() {
          focusCoordinates(latLng.getLongitude(), latLng.getLatitude(), moveCamera);
        }
      }, 300);
    }
  }

  private void focusCoordinates(final double x, final double y, final boolean moveCamera) {
    LatLng latLng = MarkerLayoutUtils.offsetLatLngForChat(x, y, mapboxMap.getProjection().getVisibleRegion());
    if (moveCamera) {
      DebugLogStub.debug(TAG, "latLngForChatWin()---   animateCamera");
      mapboxMap.animateCamera(
          CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14), 300);
    } else {
      DebugLogStub.debug(TAG, "latLngForChatWin()---   easeCamera");
      mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14));
    }
  }

  @Override public void onStart() {
    super.onStart();
    if (mMapView != null && PermissionUtils2.hasLocationPermission()) {
      mMapView.onStart();
    }
  }

  @Override public void onResume() {
    resumeCount++;
    EntityGuideManager.getInstance().addListener(mStateListener);
    ((NotificationManager) MyApplication.appContext.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    if (!AppUtils.isPrivacyAccepted) {
      FriendsBusiness.addGroupOrFriend2();
    }
    DebugLogStub.debug(TAG, "onResume()---  ");
    super.onResume();
    if (!PermissionUtils2.hasLocationPermission()) {
      DebugLogStub.debug(TAG, "onResume()---   need LocationPermission");
      ActivityNavigator.openLocationPermission(context);
    }
    if (mMapView != null) {
      if (PermissionUtils2.hasLocationPermission()) {
        mMapView.onResume();
      }
    }
    if (resumeCount > 1) {
      Message msg = mHandler.obtainMessage(1026);
      mHandler.sendMessage(msg);
      if (UnlockMapManager.getInstance().canShowMapGuide()) {
        TipsManager.getInstance().insertMapGuideTrigger((UnlockMap) null);
      }
      TipsManager.getInstance().insertSlideInviteTrigger();
      if (TipsManager.getInstance().getStreakCount() > 0) {
        if (!isMapReady && !chatInfoShown) {
          ActivityNavigator.openViewGroup(context);
        } else {
          DebugLogStub.debug(TAG, "onResume()---   333");
        }
      }
    }
    updateBulletGuide();
    DebugLogStub.debug(TAG, "onResume()---  end ");
  }

  private void checkDeepLinkAddFriend() {
    CampusEntityHelper.clearCache();
    refreshMarkersOnMap2(TAG + " ** refreshAction()");
    DebugLogStub.debug(TAG, "refreshAction()---   Utils.mDeepLinkToAddFriend = " + AppUtils.mDeepLinkToAddFriend);
    if (AppUtils.mDeepLinkToAddFriend) {
      DebugLogStub.debug(TAG, "refreshAction()---   want to show toAddFriendForDeepLink");
      AppUtils.mDeepLinkToAddFriend = false;
      if (sideBarView != null) {
        sideBarView.toAddFriendForDeepLink2();
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
    ShotManager.getInstance(this, mMoveView, this).release();
    EntityGuideManager.getInstance().removeListener(mStateListener);
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    if (mMapView != null) {
      if (PermissionUtils2.hasLocationPermission()) {
        mMapView.onLowMemory();
      }
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mMapView != null) {
      if (PermissionUtils2.hasLocationPermission()) {
        mMapView.onSaveInstanceState(outState);
      }
    }
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    final Fragment frag = getFragmentManager().findFragmentByTag("ChatFragment");
    if (frag != null) {
      getFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
    }
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override protected void onDestroy() {

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    MyApplication.getInstance().removeActivity(this);
    if (mMapView != null) {
      mMapView.onDestroy();
    }

    stopBgTimer3();

    LocationUploader.getInstance().destroyLocation2();

    unregisterReceiver(mScreenReceiver);

    if (sideBarView != null) {
      sideBarView.stopTimer2();
    }

    cancelFreezeTimer();

    if (mHandler != null) { mHandler.removeCallbacksAndMessages(null); }

    super.onDestroy();
  }

  private void refreshMyMarker() {
    focusMarker(MarkerRepository.getInstance().getMarker(UserSession.getInstance().getMyId()));
    updateSideBar2();
  }

  @Override protected void attachBaseContext(final Context newBase) {
    DebugLogStub.debug(TAG, "attachBaseContext()---  ");
    final String lang = UserSession.getInstance().getLanguage();
    DebugLogStub.debug(TAG, "attachBaseContext()---  lan = " + lang);
    super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lang));
  }


  @Override public void onMapReady(MapboxMap mapboxMap) {
    DebugLogStub.debug(TAG, "onMapReady()---  ");
    this.mapboxMap = mapboxMap;
    onVideoReleased();

    this.mapboxMap.addOnMapClickListener(mMapClickListener);
    this.mapboxMap.addOnMapLongClickListener(mapLongClickListener);
    mMapView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (isPokeOnScreen) {
              DebugLogStub
                  .debug(TAG, "MapView.setOnTouchListener---   xxx action down");
            }
            touchDeal(event, event.getX(), event.getY());

            break;

          case MotionEvent.ACTION_UP:
            DebugLogStub
                .debug(TAG, "MapView.setOnTouchListener---   xxx action up");
            if (isPokeOnScreen) {
              long diffTime = System.currentTimeMillis() - mTouchDownTime;
              DebugLogStub.debug(TAG, "MapView.setOnTouchListener---   xxx action up difTime = " + diffTime);
              if (diffTime < 1000) {
                EventBus.getDefault().post(new StopPokeAnimEvent(1));
              }
            }
            mTouchDownTime = 0;
            isPokeOnScreen = false;
            break;

          case MotionEvent.ACTION_MOVE:
            if (isPokeOnScreen) {
              DebugLogStub
                  .debug(TAG, "MapView.setOnTouchListener---   xxx action move");
              return true;
            }
            setZoomLevel2();
            break;

          default:
            break;
        }
        return false;
      }
    });

    cameraToMyLatLngWhenInit4();
    showMarkersOnMap2(null, 0, TAG + " ** onMapReady()");
    shotOriginPoint = new PointF();
    shotOriginPoint.x = shotOriginX;
    shotOriginPoint.y = shotOriginY;
  }

  private int touchDeal(MotionEvent event, float x, float y) {
    DebugLogStub.debug(TAG, "touchDeal()---  x = " + x);
    DebugLogStub.debug(TAG, "touchDeal()---  y = " + y);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mTouchDownX = x;
        mTouchDownY = y;
        break;
      case MotionEvent.ACTION_UP:
        mTouchDownX = 0;
        mTouchDownY = 0;
        break;
      default:
        break;
    }
    return 0;
  }

  private void initBulletGuide() {
    String cnStr = "" + getString(R.string.bullet_pop_guide_cn);
    String enStr = "" + getString(R.string.bullet_pop_guide_en);
    mBulletGuideCnTv.setText(cnStr);
    mBulletGuideEnTv.setText(enStr);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      initBulletPointerView();
    }

    loadBullet(UserSession.getInstance().getSelectedBullet(),
        BulletManager.getInstance().getSelectedUrl(),
        (ImgDoneCallBack) null);

    mBulletPointerView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        updateBulletGuide();
        ChooseBulletDialog pop = new ChooseBulletDialog(context, bulletChooseCallback);
        pop.show();

        // Show the dialog near the bottom of the screen
        Window window = pop.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.y = DeviceUtils.dpToPx(MainActivity.this, 80);
        window.setAttributes(params);
        PrivateChatReport.reportFireChangeAmmo();
        return false;
      }
    });

    mBulletPointerView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (bulletBitmap != null) {
          fireBulletShot();
        } else {
          loadBullet(UserSession.getInstance().getSelectedBullet(),
              BulletManager.getInstance().getSelectedUrl(),
              new ImgDoneCallBack() {
                @Override public void done(View view) {
                  fireBulletShot();
                }
              });
        }
      }
    });
  }

  private void fireBulletShot() {
    ArrayList<MarkerBean> burMarker = getAllScreenUsersOnMap2();
    float burX = mBulletPointerView.getX();
    int burW = mBulletPointerView.getWidth() / 2;
    float burY = mBulletPointerView.getY();
    int burH = mBulletPointerView.getHeight() / 2;

    // Turn the pointer angle into the shot direction in degrees
    if (Math.abs(currentAngle) <= 90) {
      if (currentAngle >= 0.0) {
        currentAngle += 90.0;
      } else {
        currentAngle = 90.0 - Math.abs(currentAngle);
      }
    } else {
      if (currentAngle >= 0.0) {
        currentAngle += 90.0;
      } else {
        currentAngle = 450.0 - Math.abs(currentAngle);
      }
    }

    ShotManager.getInstance(this, mMoveView, this).addShot(
        bulletBitmap,
        shotOriginX - DeviceUtils.dpToPx(this, 18), shotOriginY - DeviceUtils.dpToPx(this, 6), (float) currentAngle, burMarker);

    ShotManager.getInstance(this, mMoveView, this).playFireSound();
  }

  private void showShootToMeAnims(Map<Long, List<Boom>> boomMap, String from) {
    DebugLogStub.debug(TAG, "handleShootToMeAnim()---   from = " + from);
    if (boomMap != null && boomMap.size() > 0) {
      DebugLogStub.debug(TAG, "handleShootToMeAnim()---   boomMap.size() = " + boomMap.size());
      for (Long uid : boomMap.keySet()) {
        List<Boom> boomList = boomMap.get(uid);
        if (boomList != null && boomList.size() > 0) {
          String bulletUrl = boomList.get(boomList.size() - 1).getBoomUrl();
          showShooterAnim(uid, bulletUrl, from + "  ** handleShootToMeAnim()");
          if (!chatInfoShown && !isMapReady) {
            PrivateChatReport.reportFireGetHitMainScreen(bulletUrl);
          }
        }
      }
    } else {
      DebugLogStub.debug(TAG, "handleShootToMeAnim()---   boomList=null || boomList.size()=0 ");
    }
  }

  private void showShooterAnim(long uid, String bulletUrl, String from) {
    DebugLogStub.debug(TAG, "handleOneShooterToMeAnim()---   from = " + from);
    if (uid > 0 && bulletUrl != null) {
      final MarkerBean shooterMarker = MarkerRepository.getInstance().findMarker((int) uid);
      ImageLoader2.loadDrawable(context, bulletUrl, 96, 96, new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
          if (drawable != null) {
            Bitmap bulletBit = ((BitmapDrawable) drawable).getBitmap();
            if ((shooterMarker != null) && (shooterMarker.getLatLng() != null) && mapboxMap != null) {
              PointF cPoint = mapboxMap.getProjection().toScreenLocation(shooterMarker.getLatLng());
              float newAngle = AngleUtil.radianToAngle(AngleUtil.radianBetween(shotOriginPoint, cPoint));
              animateShotFromAngle(bulletBit, shooterMarker, cPoint, newAngle);
            }
          }
        }
      });
    }
  }

  public void animateShotFromAngle(Bitmap bitmap, MarkerBean s, PointF potf, float angle) {
    float floatX = mBulletPointerView.getX() + mBulletPointerView.getWidth() / 2;
    float floatY = mBulletPointerView.getY() + mBulletPointerView.getHeight() / 2;

    int halfWidth = MyApplication.screenWidth / 2;
    int halfHeight = MyApplication.screenHeight / 2;

    float shotX = potf.x;
    float shotY = potf.y;

    float shotAngle;
    if (angle <= 90.0f) {
      shotAngle = angle;
    } else if (angle > 90.0f) {
      shotAngle = 180.0f - angle;
    } else if (angle > 180.0f) {
      shotAngle = angle - 180.0f;
    } else if (angle > 270.0f) {
      shotAngle = 360.0f - angle;
    } else {
      shotAngle = 0.0f;
    }

    // A shooter outside the screen: start the shot where its line crosses the screen edge
    if (shotX <= 0.0f || shotX >= MyApplication.screenWidth || shotY <= 0.0f
        || shotY >= MyApplication.screenHeight) {
      if (angle == 90) {
        shotX = floatX;
        shotY = 0;
      } else if (angle == 0) {
        shotX = MyApplication.screenWidth;
        shotY = floatY;
      } else if (angle == 180) {
        shotY = floatY;
        shotX = 0;
      } else if (angle == 270) {
        shotY = MyApplication.screenHeight;
        shotX = floatX;
      } else {
        double ratio = floatY / halfWidth;
        double shotRadian = (float) (shotAngle * (Math.PI / 180));
        if (ratio == Math.tan(shotRadian)) {
          if (angle >= 90 && (angle <= 270 || angle >= 360)) {
            shotX = 0;
          } else {
            shotX = MyApplication.screenWidth;
          }
          if (angle > 180) {
            shotY = MyApplication.screenHeight;
          } else {
            shotY = 0;
          }
        } else if (angle <= 270) {
          if (angle > 180) {
            double thirdRadian = (float) ((angle - 180) * (Math.PI / 180));
            if (ratio > Math.tan(thirdRadian)) {
              shotY = MyApplication.screenHeight;
              shotX = floatX - (float) ((shotY - floatY) / Math.tan(thirdRadian));
            } else {
              shotY = (float) (floatX * Math.tan(thirdRadian)) + floatY;
              shotX = 0;
            }
          } else if (ratio <= Math.tan(shotRadian)) {
            if (angle >= 90 && (angle <= 270 || angle >= 360)) {
              shotX = floatX - (float) (halfHeight * Math.tan((float) ((angle < 180 ? angle - 90 : angle - 180)
                  * (Math.PI / 180))));
            } else {
              shotX = (float) (floatY / Math.tan((float) ((angle > 270 ? 360 - angle : shotAngle)
                  * (Math.PI / 180)))) + floatX;
            }
            if (angle < 180) {
              shotY = 0;
            } else {
              shotY = MyApplication.screenHeight;
            }
          } else {
            if (angle < 180) {
              shotY = floatY - (float) (floatX
                  * Math.tan((float) ((angle > 90 ? 180 - angle : shotAngle) * (Math.PI / 180))));
            } else if (angle > 180 && angle < 360) {
              shotY = (float) (halfWidth * Math.tan((float) ((angle < 270 ? angle - 180 : 360 - angle)
                  * (Math.PI / 180)))) + floatY;
            } else {
              shotY = 0;
            }
            if (angle < 90 || angle > 270 && angle < 360) {
              shotX = MyApplication.screenWidth;
            } else {
              shotX = 0;
            }
          }
        } else {
          double fourRadian = (float) ((360 - angle) * (Math.PI / 180));
          if (ratio <= Math.tan(fourRadian)) {
            shotX = MyApplication.screenWidth;
            shotY = (float) (floatX * Math.tan(fourRadian)) + floatY;
          } else {
            shotY = MyApplication.screenHeight;
            shotX = (float) ((shotY - floatY) / Math.tan(fourRadian)) + floatX;
          }
        }
      }
    }

    s.setFloats(new float[] { floatX, floatY, 70.0f });
    ArrayList<MarkerBean> marker = new ArrayList<>();
    s.setReturnShot(true);
    marker.add(s);
    float lastAngle;
    if (angle < 180) {
      lastAngle = 180 + angle;
    } else {
      lastAngle = angle - 180;
    }
    ShotManager.getInstance(this, mMoveView, this).addShot(bitmap, shotX, shotY, lastAngle, marker);
    Log.e(TAG, "fromShot: " + shotX + "" + shotY + " angle = " + angle + " 输入的角度为：" + lastAngle);
  }

  private void delayShootToMeAnim(String from) {
    DebugLogStub.debug(TAG, "delayHandleShootMeAnim()---   from = " + from);
    long userId = UserSession.getInstance().getUserIdLong(UserSession.getInstance().getMyId());
    Map<Long, List<Boom>> boomMap = BoomHelper.queryPackageBullet(userId);
    showShootToMeAnims(boomMap, from + " **  delayHandleShootMeAnim()");
  }
}
