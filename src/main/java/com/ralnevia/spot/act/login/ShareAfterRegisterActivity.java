/*
 * Runs the screen shown right after registration, where the user sends three invitation "tickets"
 * and sees a small dialog after each return. Tapping a ticket records its index in clickIndex and
 * opens a share through WeChat, QQ or SMS, whichever is found first. On the next onResume that
 * ticket gets a stamp, its shareDone flag is set, and the number of done tickets picks a dialog:
 * scratch card, music or friends. A friend button then opens the phone book. If location
 * permission is granted, a Mapbox map fills the background; the activity forwards its lifecycle
 * calls to it and centers it on the saved user position.
 */
package com.ralnevia.spot.act.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.manager.SetSpotHeadBusiness;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.report.RegisterReport;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.entity.contact.ContactInfo;
import com.ralnevia.spot.entity.eventbus.RegisterInMainActEvent;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ContactsUtil;
import com.ralnevia.spot.utils.SafeHandler;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.callback.GetContactsCallBack;
import com.ralnevia.spot.widget.ScratchView;
import com.ralnevia.spot.widget.WenYueFontTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareAfterRegisterActivity extends BaseSharkActivity implements View.OnClickListener, OnMapReadyCallback {


    /**
     * Tag passed to every LogUtil.debug call in this activity.
     */
    private String logTag = "ShareAfterRegisterActivity";

    private RelativeLayout titleLayout;
    private ImageView titleEnImage;
    private ImageView titleCnImage;

    private View shareAction1Layout;
    private View shareAction2Layout;
    private View shareAction3Layout;
    private TextView nickText1;
    private TextView nickText2;
    private TextView nickText3;
    private View clickArea1;
    private View clickArea2;
    private View clickArea3;
    private View stamp1;
    private View stamp2;
    private View stamp3;
    private View shareTip1;
    private View shareTip2;
    private View shareTip3;

    private View friendButton;
    private WenYueFontTextView friendTipsText;

    private View dialogView;
    private View unlockFuncView;

    private View musicDialog;
    private View musicPlayButton;
    private TextView musicDescText;
    private ImageView musicIcon;
    private ImageView registerMusicIcon;
    private View musicNextButton;
    private MediaPlayer mediaPlayer;
    private Animation playMusicAnim;
    private View friendDialog;

    private ImageView friendIcon1;
    private ImageView friendIcon2;
    private View friendNextButton;
    private Animation friendHideAnim;
    private Animation friendShowAnim;

    private View peekDialog;
    private View peekNextButton;

    private ScratchView scratchView;

    private IWXAPI wxApi;
    private Tencent tencent;

    /**
     * True from the first play tap until playback completes or the player is released in onPause;
     * toggleMusic starts nothing while it is set.
     */
    private boolean musicPlaying;
    /**
     * Set by the matching showShareNStamp method and never cleared here; onResume and
     * updateDialogState count these three flags to choose the friend button style and the dialog.
     */
    private boolean shareDone1;
    private boolean shareDone2;
    private boolean shareDone3;

    /**
     * Set when the overlay is dismissed and cleared on each accepted share tap, so a dialog closed
     * by the user is not shown again on later resumes until another ticket is tapped.
     */
    private boolean dialogDontShow;
    private int shareType;
    /**
     * Time of the last accepted share tap; it is checked against CLICK_INTERVAL_MS to throttle
     * repeated taps.
     */
    private long clickTime;
    /**
     * Index (1 to 3) of the last accepted ticket tap, 0 before any tap. It is never reset, so
     * every later onResume stamps that ticket again and re-runs updateDialogState.
     */
    private int clickIndex;
    /**
     * Set once a ticket's share has been launched; onClick then ignores further taps on that
     * ticket. Nothing in this class clears them, so each ticket launches at most one share per
     * activity instance.
     */
    private boolean isShareNow1;
    private boolean isShareNow2;
    private boolean isShareNow3;

    /**
     * Passed unchanged to the phone-book screen by the friend button and the permission result.
     */
    private String shareUserId;
    private long shareGroupId;

    /**
     * Created only when location permission is granted in onCreate, so every lifecycle forward
     * checks it for null first.
     */
    private MapView mapView;
    private MapboxMap mapboxMap;

    private RelativeLayout mapContainer;


    public Context mContext;
    public Activity mActivity;


    /**
     * Used in onCreate to post the contact load. onDestroy clears its queue and nulls it, which is
     * why the posted runnable checks it for null before use.
     */
    private SafeHandler mHandler = new SafeHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            return handleMessage(msg);
        }
    });


    /**
     * Receives the QQ avatar that shareToQQ3 loads through Glide. The bitmap goes to setSpotHead2
     * only while AppUtils.isPendingUpload is false and a drawable arrived; the cast expects Glide
     * to deliver a BitmapDrawable.
     */
    private SimpleTarget<Drawable> glideTarget = new SimpleTarget<Drawable>() {

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

            LogUtil.debug(logTag, "SimpleTarget()---   onResourceReady()---     **** Utils.mAlreadySetHead = " + AppUtils.isPendingUpload + "   **** drawable = " + resource);
            if (!AppUtils.isPendingUpload && resource != null) {

                LogUtil.debug(logTag, "SimpleTarget()---   onResourceReady()---  SetSpotHeadBusiness.getInstance().setSpotHead");
                SetSpotHeadBusiness.getInstance().setSpotHead2(((BitmapDrawable) resource).getBitmap());
            }
        }
    };

    /**
     * Interval handed to AppUtils.isExpired together with clickTime in handleShareClick, to
     * throttle repeated share taps.
     */
    private final int CLICK_INTERVAL_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //根据屏幕高度和密度选择布局
        int screenHeight = DeviceUtils.getScreenHeight(this);
        // Picks the layout by pixel height. Heights up to 1920 get the small-screen layout; taller
        // screens end in the regular layout. For example, 1920 px gives the small layout and 2160
        // px gives the regular one.
        float density = DeviceUtils.getDensity(this);
        LogUtil.debug(logTag, "onCreate()---  mScreenHeight = " + screenHeight + " ** mDensity = " + density);
        if (screenHeight <= 1920) {

            LogUtil.debug(logTag, "onCreate()---  mScreenHeight<=1722");
            setContentView(R.layout.act_share_after_register_small_screen);
        } else {

            if (density == 3.0 && screenHeight == 1920) {

                LogUtil.debug(logTag, "onCreate()---  else 111");
                setContentView(R.layout.act_share_after_register_small_screen);
            } else {

                LogUtil.debug(logTag, "onCreate()---  else 222");
                setContentView(R.layout.act_share_after_register);
            }
        }

        AppUtils.defaultScale = 1;
        // Registered with the application here and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);
        mContext=this;
        mActivity=this;



        String language = UserSession.getInstance().getLanguage();
        // Applied before any localized string is read below, so the nickname labels and stamps use
        // the saved language.
        AppLanguageUtils.changeAppLanguage2(mContext, language);


        titleLayout = (RelativeLayout) findViewById(R.id.v_chainz_title);
        titleEnImage = (ImageView) findViewById(R.id.iv_chainz_title_en);
        titleCnImage = (ImageView) findViewById(R.id.iv_chainz_title_cn);

        String name = UserSession.getInstance().getNickName();


        //start 3个分享
        shareAction1Layout = findViewById(R.id.v_share_action_1);
        nickText1 = (TextView) findViewById(R.id.tv_nick_1);
        // The whose_txt format gets the nickname. With an empty nickname the labels keep the text
        // from the layout.
        if (!AppUtils.isEmptyString(name)) {

            String nickTextStr = String.format(MyApplication.getInstance().getString(R.string.whose_txt), name);
            nickText1.setText(nickTextStr);
        }
        clickArea1 = findViewById(R.id.v_click_area_1);
        clickArea1.setOnClickListener(this);
        shareTip1 = findViewById(R.id.v_share_action1_tip);
        stamp1 = findViewById(R.id.v_share_action1_stamp);
        // Stamps start hidden; showShare1Stamp, showShare2Stamp and showShare3Stamp reveal them
        // after the user comes back from a share.
        stamp1.setVisibility(View.GONE);

        shareAction2Layout = findViewById(R.id.v_share_action_2);
        nickText2 = (TextView) findViewById(R.id.tv_nick_2);
        if (!AppUtils.isEmptyString(name)) {

            String nickTextStr = String.format(MyApplication.getInstance().getString(R.string.whose_txt), name);
            nickText2.setText(nickTextStr);
        }
        clickArea2 = findViewById(R.id.v_click_area_2);
        clickArea2.setOnClickListener(this);
        shareTip2 = findViewById(R.id.v_share_action2_tip);
        stamp2 = findViewById(R.id.v_share_action2_stamp);
        stamp2.setVisibility(View.GONE);

        shareAction3Layout = findViewById(R.id.v_share_action_3);
        nickText3 = (TextView) findViewById(R.id.tv_nick_3);
        if (!AppUtils.isEmptyString(name)) {

            String nickTextStr = String.format(MyApplication.getInstance().getString(R.string.whose_txt), name);
            nickText3.setText(nickTextStr);
        }
        clickArea3 = findViewById(R.id.v_click_area_3);
        clickArea3.setOnClickListener(this);
        shareTip3 = findViewById(R.id.v_share_action3_tip);
        stamp3 = findViewById(R.id.v_share_action3_stamp);
        stamp3.setVisibility(View.GONE);
        //end 3个分享

        friendButton = findViewById(R.id.btn_get_friend);
        friendButton.setOnClickListener(this);
        friendTipsText = (WenYueFontTextView) findViewById(R.id.tv_get_friend_tips);


        dialogView = findViewById(R.id.v_dialog);
        // The overlay itself takes clicks, so taps on the dimmed area do not reach the tickets
        // below. Its default branch in onClick does nothing.
        dialogView.setOnClickListener(this);


        unlockFuncView = dialogView.findViewById(R.id.v_unlock_func);

        musicDialog = dialogView.findViewById(R.id.v_music_dialog);
        musicDialog.setOnClickListener(this);
        registerMusicIcon = (ImageView) dialogView.findViewById(R.id.v_register_music_icon);
        musicPlayButton = dialogView.findViewById(R.id.v_music_play);
        musicPlayButton.setOnClickListener(this);
        musicDescText = (TextView) dialogView.findViewById(R.id.desc_tv);
        musicIcon = (ImageView) dialogView.findViewById(R.id.right_img);
        musicNextButton = dialogView.findViewById(R.id.tv_music_next);
        musicNextButton.setOnClickListener(this);

        friendDialog = dialogView.findViewById(R.id.v_friend_dialog);
        friendDialog.setOnClickListener(this);
        friendIcon1 = (ImageView) dialogView.findViewById(R.id.v_register_friend_icon1);
        friendIcon2 = (ImageView) dialogView.findViewById(R.id.v_register_friend_icon2);
        friendNextButton = dialogView.findViewById(R.id.tv_friend_next);
        friendNextButton.setOnClickListener(this);

        peekDialog = dialogView.findViewById(R.id.v_peek_dialog);
        peekDialog.setOnClickListener(this);
        peekNextButton = dialogView.findViewById(R.id.tv_peek_next);
        peekNextButton.setOnClickListener(this);

        mapContainer = (RelativeLayout) findViewById(R.id.v_map_contain);

        //如果中文环境
        if (AppUtils.isChinese()) {

            titleCnImage.setVisibility(View.VISIBLE);
            titleEnImage.setVisibility(View.GONE);

            unlockFuncView.setBackgroundResource(R.drawable.unlock_func);
            registerMusicIcon.setBackgroundResource(R.drawable.musicchat_cn);
            friendIcon1.setBackgroundResource(R.drawable.register_friend_icon_cn1);
            friendIcon2.setBackgroundResource(R.drawable.register_friend_icon_cn2);
        } else {

            titleCnImage.setVisibility(View.GONE);
            titleEnImage.setVisibility(View.VISIBLE);

            unlockFuncView.setBackgroundResource(R.drawable.unlock_func_en);
            registerMusicIcon.setBackgroundResource(R.drawable.musicchat_en);
            friendIcon1.setBackgroundResource(R.drawable.register_friend_icon_en1);
            friendIcon2.setBackgroundResource(R.drawable.register_friend_icon_en2);
        }


        // The map and the location uploader start only with location permission; without it
        // mapView stays null and the background area stays empty.
        if(PermissionUtils2.isLocationPermissionGranted()) {

            LocationUploader.getInstance().init2();

            // MapboxMap
            MapboxMapOptions mapboxMapOptions = createMapOptions(null);
            mapView = new MapView(this, mapboxMapOptions);

            mapView.onCreate(savedInstanceState);

            final RelativeLayout.LayoutParams mapviewLayout= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // The map is added in code at full size into the container, and getMapAsync below
            // later calls onMapReady on this activity.
            mapContainer.addView(mapView,mapviewLayout);

            // Load the map asynchronously
            mapView.getMapAsync(this);
        }

        //如果联系人 信息为空
        if (MyApplication.getInstance().getPbContactsInfos() == null || MyApplication.getInstance().getPbContactsInfos().size() <= 0) {

            getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {

                    if (mHandler != null) {

                        mHandler.post(new Runnable() {
                                       @Override
                                       public void run() {

                                           if (PermissionUtils2.isContactsPermissionGranted()) {

                                               ContactsUtil contactUtil = new ContactsUtil();
                                               contactUtil.loadContacts(new GetContactsCallBack() {

                                                   @Override
                                                   public void finish(final ArrayList<ContactInfo> array) {

                                                       MyApplication.getInstance().setPbContactsInfos(array);
                                                   }
                                               });
                                           }
                                       }
                                   }

                        );
                    }
                }
            });
        }

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The registered WeChat API object is stored on MyApplication so other code can reach the
        // same instance.
        MyApplication.getInstance().setWxApi(wxApi);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);

        playMusicAnim = AnimationUtils.loadAnimation(this, R.anim.play_music_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the music icon animation at a steady rate instead of easing
        // in and out.
        playMusicAnim.setInterpolator(lin);

        friendHideAnim = AnimationUtils.loadAnimation(this, R.anim.friend_status_hide_anim);
        friendShowAnim = AnimationUtils.loadAnimation(this, R.anim.friend_status_show_anim);

        // Must run after the views above are found, because it reads and changes their layout
        // params.
        adjustPosition2();

        //上报一下三张门票
        RegisterReport.reportThreeTickets();

        // Registered last. Because the subscriber is sticky, a RegisterInMainActEvent posted
        // before this screen opened arrives at once and can close the activity right after it is
        // created.
        EventBus.getDefault().register(this);
    }


    /**
     * Called on every onResume, because onPause and dismissDialog release the player; each resume
     * builds a new one from the clip for the current language. The completion listener puts the
     * music row back to its idle look and clears musicPlaying, so the clip can be played again.
     */
    private void initMediaPlayer() {

        LogUtil.debug(logTag, "initMediaPlayer()---  come in");
        if (true == AppUtils.isChinese()) {
            mediaPlayer = MediaPlayer.create(this, R.raw.leijun_cn);
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.hello_en);
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                LogUtil.debug(logTag, "initMediaPlayer()---  onCompletion");
                musicPlaying = false;
                musicIcon.clearAnimation();
                musicDescText.setTextColor(Color.BLACK);
                musicIcon.setImageResource(R.drawable.other_music_chat_icon);
                musicPlayButton.setBackgroundResource(R.drawable.other_music_chat_bg);
            }
        });
    }

    /**
     * Builds options for a map that uses the style bundled in the app assets, has rotation
     * gestures off and shows no attribution or logo. A non-null position also sets the starting
     * camera at zoom 14; onCreate passes null.
     */
    private MapboxMapOptions createMapOptions(LatLng position) {
        MapboxMapOptions options = new MapboxMapOptions();
        options.styleUrl("asset://mapstyle/style.json");
        options.rotateGesturesEnabled(false);
        options.apiBaseUrl("https://api-global.mapbox.cn");
        options.attributionEnabled(false);
        options.logoEnabled(false);

        if(position!=null) {

            CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(14).build();
            options.camera(cameraPosition);
        }


        return options;
    }

    /**
     * Each lifecycle callback below is forwarded to the MapView, as Mapbox requires, but only when
     * the map exists and location permission is still granted.
     */
    @Override
    public void onStart() {

        super.onStart();

        if(mapView!=null) {

            if (PermissionUtils2.isLocationPermissionGranted())
                mapView.onStart();
        }
    }

    /**
     * Shows the result of the last share tap. If clickIndex is 2, the second ticket is stamped and
     * shareDone2 is set. With only that one done, updateDialogState opens the scratch-card dialog,
     * and the friend button appears gray with the no_more_friends_txt text. Once all three are
     * done, the button turns green with find_spot_friends_txt.
     */
    @Override
    public void onResume() {

        initMediaPlayer();
        LogUtil.debug(logTag, "onResume()---   mClickIndex = " + clickIndex);


        if (clickIndex == 1) {

            showShare1Stamp();
            //判断更新对话框状态
            updateDialogState();
        } else if (clickIndex == 2) {

            showShare2Stamp();
            //判断更新对话框状态
            updateDialogState();
        } else if (clickIndex == 3) {

            showShare3Stamp();
            //判断更新对话框状态
            updateDialogState();
        }


        if (shareDone1 && shareDone2 && shareDone3) {

            friendButton.setBackgroundResource(R.drawable.bg_button_green);
            friendTipsText.setText(R.string.find_spot_friends_txt);
            friendButton.setVisibility(View.VISIBLE);
        } else if (shareDone1 || shareDone2 || shareDone3){

            friendButton.setBackgroundResource(R.drawable.bg_button_gray);
            friendTipsText.setText(R.string.no_more_friends_txt);
            friendButton.setVisibility(View.VISIBLE);
        }


        if(mapView!=null) {

            if (PermissionUtils2.isLocationPermissionGranted())
                mapView.onResume();
        }

        // The superclass call runs last, after the player is rebuilt and the stamps and dialog are
        // updated.
        super.onResume();
    }


    @Override
    public void onLowMemory() {

        super.onLowMemory();

        if(mapView!=null) {

            if (PermissionUtils2.isLocationPermissionGranted())
                mapView.onLowMemory();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView!=null) {

            if(PermissionUtils2.isLocationPermissionGranted())
                mapView.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onClick(View view) {

        // Three dialog "next" buttons dismiss the overlay. The three ticket areas launch a share
        // unless that ticket already did. The friend button needs contacts permission.
        switch (view.getId()) {

            case R.id.tv_music_next:
                dismissDialog();
                break;
            case R.id.v_click_area_1:

                if (isShareNow1) {

                    return;
                }

                handleShareClick(1);
                break;
            case R.id.v_click_area_2:

                if (isShareNow2) {

                    return;
                }

                handleShareClick(2);
                break;
            case R.id.v_click_area_3:

                if (isShareNow3) {

                    return;
                }

                handleShareClick(3);
                break;
            case R.id.v_music_play:

                toggleMusic();
                break;
            case R.id.tv_friend_next:
                dismissDialog();
                break;
            case R.id.tv_peek_next:
                dismissDialog();
                break;
            case R.id.btn_get_friend:

                if(PermissionUtils2.isContactsPermissionGranted()) {

                    // The content and button are hidden and the scratch view released before the
                    // phone book opens; the third argument true is the value used on this granted
                    // path.
                    findViewById(R.id.v_content).setVisibility(View.GONE);
                    findViewById(R.id.btn_get_friend).setVisibility(View.GONE);

                    if (scratchView != null)
                        scratchView.release();

                    ActivityNavigator.openPhoneBookForGroup(mContext, shareUserId, shareGroupId, true, false, true);

                } else {

                    requestContactsPermission();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Only starts playback; when musicPlaying is already true a tap does nothing. start() can
     * throw IllegalStateException on a released player, for example after dismissDialog, and the
     * catch keeps that tap from crashing. musicPlaying is still set afterwards.
     */
    private void toggleMusic() {

        if (false == musicPlaying) {

            try {

                if (mediaPlayer != null) {


                    mediaPlayer.start();

                    musicIcon.startAnimation(playMusicAnim);
                    musicDescText.setTextColor(Color.WHITE);
                    musicIcon.setImageResource(R.drawable.my_music_chat_icon);
                    musicPlayButton.setBackgroundResource(R.drawable.my_music_chat_bg);

                }
            } catch (Exception e) {
            }

            musicPlaying = true;
        }
    }

    /**
     * Releases the player and resets the music row on every pause; onResume creates a fresh
     * player. The scratch view is released as well.
     */
    @Override
    public void onPause() {

        super.onPause();

        if (mediaPlayer != null) {
            mediaPlayer.release();

            musicPlaying = false;
            musicIcon.clearAnimation();
            musicDescText.setTextColor(Color.BLACK);
            musicIcon.setImageResource(R.drawable.other_music_chat_icon);
            musicPlayButton.setBackgroundResource(R.drawable.other_music_chat_bg);
        }

        if (scratchView != null)
            scratchView.release();

        if(mapView!=null) {

            if (PermissionUtils2.isLocationPermissionGranted())
                mapView.onPause();
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        if(mapView!=null) {

            if (PermissionUtils2.isLocationPermissionGranted())
                mapView.onStop();
        }
    }

    /**
     * Marks ticket 1 as sent: sent background, tip hidden, a stamp shown in the current language.
     * It also sets shareDone1, which onResume and updateDialogState read. The null checks allow a
     * call before the views are bound. The methods for tickets 2 and 3 do the same for their own
     * views.
     */
    private void showShare1Stamp() {

        if (clickArea1 != null)
            clickArea1.setBackgroundResource(R.drawable.chain_bg_sent);

        if (shareTip1 != null)
            shareTip1.setVisibility(View.GONE);

        if (stamp1 != null) {

            stamp1.setVisibility(View.VISIBLE);

            if (AppUtils.isChinese()) {
                stamp1.setBackgroundResource(R.drawable.stamp_cn);
            } else {
                stamp1.setBackgroundResource(R.drawable.stamp_en);
            }
        }

        shareDone1 = true;
    }

    private void showShare2Stamp() {

        if (clickArea2 != null)
            clickArea2.setBackgroundResource(R.drawable.chain_bg_sent);

        if (shareTip2 != null)
            shareTip2.setVisibility(View.GONE);

        if (stamp2 != null) {

            stamp2.setVisibility(View.VISIBLE);

            if (AppUtils.isChinese()) {
                stamp2.setBackgroundResource(R.drawable.stamp_cn);
            } else {

                stamp2.setBackgroundResource(R.drawable.stamp_en);
            }
        }

        shareDone2 = true;
    }

    private void showShare3Stamp() {

        if (clickArea3 != null)
            clickArea3.setBackgroundResource(R.drawable.chain_bg_sent);

        if (shareTip3 != null)
            shareTip3.setVisibility(View.GONE);

        if (stamp3 != null) {
            stamp3.setVisibility(View.VISIBLE);

            if (AppUtils.isChinese()) {

                stamp3.setBackgroundResource(R.drawable.stamp_cn);
            } else {

                stamp3.setBackgroundResource(R.drawable.stamp_en);
            }
        }

        shareDone3 = true;
    }


    /**
     * Hides the whole overlay and sets dialogDontShow, so the next onResume does not open it
     * again. The player and scratch view are released, and onResume builds a new player.
     */
    private void dismissDialog() {

        dialogView.setVisibility(View.GONE);

        dialogDontShow = true;

        if (mediaPlayer != null)
            mediaPlayer.release();

        if(scratchView!=null)
            scratchView.release();
    }

    /**
     * Chooses a dialog from the number of done tickets. For example, tickets 1 and 3 done gives
     * the music dialog, all three give the friend dialog, and one gives the scratch-card dialog.
     * Each show method does nothing while dialogDontShow is set.
     */
    private void updateDialogState() {

        if (shareDone1 && shareDone2 && shareDone3) {

            showFriendDialog();
        } else if (shareDone1 && shareDone2 || shareDone1 && shareDone3 || shareDone2 && shareDone3) {

            showMusicDialog();
        } else {

            showPeekDialog2();
        }
    }

    /**
     * Shows the music panel alone inside the overlay and reports the event with code 1.
     */
    private void showMusicDialog() {

        if (!dialogDontShow) {

            dialogView.setVisibility(View.VISIBLE);
            musicDialog.setVisibility(View.VISIBLE);
            friendDialog.setVisibility(View.GONE);
            peekDialog.setVisibility(View.GONE);

            //上报弹出音乐
            RegisterReport.reportEasterEgg(1);
        }
    }

    /**
     * Shows the friend panel and starts a cross-fade between the two friend icons. When the hide
     * animation ends, the visible icon is swapped. After 1500 ms both animations restart with
     * swapped roles, so the icons keep alternating until onDestroy clears them. The listener is
     * attached after startAnimation, which works because the animation has not ended yet.
     */
    private void showFriendDialog() {

        if (!dialogDontShow) {

            dialogView.setVisibility(View.VISIBLE);
            musicDialog.setVisibility(View.GONE);
            friendDialog.setVisibility(View.VISIBLE);
            peekDialog.setVisibility(View.GONE);

            friendIcon1.startAnimation(friendHideAnim);
            friendIcon2.startAnimation(friendShowAnim);

            //上报弹出好友对话框
            RegisterReport.reportEasterEgg(4);

            friendHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (friendIcon1.getVisibility() == View.VISIBLE) {

                        friendIcon1.setVisibility(View.GONE);
                        friendIcon2.setVisibility(View.VISIBLE);
                    } else {
                        friendIcon1.setVisibility(View.VISIBLE);
                        friendIcon2.setVisibility(View.GONE);
                    }

                    MainHandler.getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (friendIcon1.getVisibility() == View.VISIBLE) {

                                friendIcon1.startAnimation(friendHideAnim);
                                friendIcon2.startAnimation(friendShowAnim);
                            } else {

                                friendIcon1.startAnimation(friendShowAnim);
                                friendIcon2.startAnimation(friendHideAnim);
                            }
                        }
                    }, 1500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * Shows the scratch-card panel and reports code 3. The ScratchView is looked up here, so it
     * stays null until this dialog has been shown once, which is why the other release calls check
     * it.
     */
    private void showPeekDialog2() {

        if (!dialogDontShow) {

            dialogView.setVisibility(View.VISIBLE);
            musicDialog.setVisibility(View.GONE);
            friendDialog.setVisibility(View.GONE);
            peekDialog.setVisibility(View.VISIBLE);

            //上报弹出偷看对话框
            RegisterReport.reportEasterEgg(3);

            scratchView = (ScratchView) dialogView.findViewById(R.id.v_note);

            // Posting waits until the view has been laid out, so getWidth and getHeight return
            // real sizes. The view is then released, reset and rebuilt at that size.
            scratchView.post(new Runnable() {
                @Override
                public void run() {

                    int w = scratchView.getWidth();
                    int h = scratchView.getHeight();
                    int left = scratchView.getLeft();
                    int top = scratchView.getTop();
                    int right = scratchView.getRight();
                    int bottom = scratchView.getBottom();
                    LogUtil.debug(logTag, "showPeekDialog()---  ScratchView w = " + w + "  *** h =" + h + "  *** left =" + left + "  *** top =" + top + "  *** right =" + right + "  *** bottom =" + bottom);

                    scratchView.release();
                    scratchView.reset();
                    scratchView.init(w, h);

                }
            });
        }
    }

    /**
     * Taps inside the throttle window are dropped without changing any state. An accepted tap
     * records the time and index, allows a dialog again, marks the ticket as in progress, and
     * picks the channel: WeChat if installed, else QQ, else SMS.
     */
    private void handleShareClick(int index) {

        if (AppUtils.isExpired(clickTime, CLICK_INTERVAL_MS)) {

            clickTime = System.currentTimeMillis();

            dialogDontShow = false;

            clickIndex = index;


            if (1 == index) {

                isShareNow1 = true;
            } else if (2 == index) {

                isShareNow2 = true;
            } else if (3 == index) {

                isShareNow3 = true;
            }

            if (AppUtils.isWeChatInstalled()) {

                startWeChatShare();
            } else if (AppUtils.isQQInstalled()) {

                startQQShare();
            } else {

                startSmsShare();
            }
        }
    }

    /**
     * The channel methods set shareType (1 WeChat, 2 QQ, 3 SMS), launch the share and report the
     * invite with the same labels.
     */
    private void startWeChatShare() {

        shareType = 1;
        shareViaWeChat();

        InviteReport.count = 7;

        InviteReport.reportInviteOpen3rdParty("\u5fae\u4fe1", "\u666e\u901a\u9080\u8bf7", "\u6ce8\u518c\u6d41\u7a0b-\u91d1\u94fe\u5b50", "N/A");
    }

    private void startQQShare() {

        shareType = 2;
        fetchQQUserInfo();

        InviteReport.reportInviteOpen3rdParty("QQ", "\u666e\u901a\u9080\u8bf7", "\u6ce8\u518c\u6d41\u7a0b-\u91d1\u94fe\u5b50", "N/A");
    }

    /**
     * SMS has no completion callback here, so it reports the invite as sent right away. QQ reports
     * it only in qqShareListener.onComplete.
     */
    private void startSmsShare() {

        shareType = 3;
        shareViaSms();

        InviteReport.reportInviteSent("\u77ed\u4fe1", "\u666e\u901a\u9080\u8bf7", "\u6ce8\u518c\u6d41\u7a0b-\u91d1\u94fe\u5b50", "N/A");
        InviteReport.reportInviteOpen3rdParty("\u77ed\u4fe1", "\u666e\u901a\u9080\u8bf7", "\u6ce8\u518c\u6d41\u7a0b-\u91d1\u94fe\u5b50", "N/A");
    }


    /**
     * Request code 123 is the one onRequestPermissionsResult matches.
     */
    private void requestContactsPermission() {

        if (!PermissionUtils2.isContactsPermissionGranted()) {

            LogUtil.debug(logTag, "isContactsPermissionGranted()---   请求联系人的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 123);
        }
    }

    /**
     * Does nothing when grantResults is empty, as happens when the request is interrupted.
     * Otherwise, for code 123, the phone book opens in both outcomes; the first boolean argument
     * is false when contacts permission is missing and true when it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (grantResults != null && grantResults.length > 0) {

            switch (requestCode) {

                case 123:

                    findViewById(R.id.v_content).setVisibility(View.GONE);
                    findViewById(R.id.btn_get_friend).setVisibility(View.GONE);

                    if (!PermissionUtils2.isContactsPermissionGranted()) {

                        if (scratchView != null)
                            scratchView.release();

                        ActivityNavigator.openPhoneBookForGroup(mContext, shareUserId, shareGroupId, false, false, true);
                    } else {

                        if (scratchView != null)
                            scratchView.release();

                        ActivityNavigator.openPhoneBookForGroup(mContext, shareUserId, shareGroupId, true, false, true);
                    }

                    break;
            }
        }
    }

    /**
     * Set in finish and onDestroy; shareToQQ3 checks it so no Glide load is started for a closing
     * activity.
     */
    private boolean mIsFinish;
    @Override
    protected void onDestroy() {

        mIsFinish = true;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MyApplication.getInstance().removeActivity(this);

        // Clearing and nulling the handler drops a pending contact load, and the posted runnable
        // sees the null and skips.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if(mapView!=null) {

            mapView.onDestroy();
        }
        if (mediaPlayer != null) {

            mediaPlayer.release();
            mediaPlayer = null;
        }

        friendIcon1.clearAnimation();
        friendIcon2.clearAnimation();

        if(scratchView!=null)
            scratchView.release();
        super.onDestroy();
    }


    /**
     * Called by getMapAsync once the map is ready. The map is stored first, because
     * setLayerLanguage and cameraToMyLatLng2 both read mapboxMap.
     */
    @Override
    public void onMapReady(MapboxMap mapboxMap) {

        LogUtil.debug(logTag, "onMapReady()---  ");
        this.mapboxMap = mapboxMap;
        setMapLayersLanguage();
        cameraToMyLatLngWhenInit2();
    }

    /**
     * Layer IDs of the bundled style whose labels follow the app language. An ID the style lacks
     * is only logged by setLayerLanguage.
     */
    public void setMapLayersLanguage() {

        setLayerLanguage("place-city-lg-n");
        setLayerLanguage("place-city-lg-s");
        setLayerLanguage("place-city-md-n");
        setLayerLanguage("place-city-md-s");
        setLayerLanguage("place-city-sm");
        setLayerLanguage("place-neighbourhood");
        setLayerLanguage("road-label");
        setLayerLanguage("road-label copy");
        setLayerLanguage("highway_shields");
        setLayerLanguage("pois");
        setLayerLanguage("pois copy");
    }

    /**
     * Rebinds the layer's text to a feature property through the Mapbox token syntax: in Chinese
     * the field becomes "{name_zh-Hans}", otherwise "{name_en}". A null map or an unknown layer is
     * only logged.
     */
    private void setLayerLanguage(String layer) {

        if (mapboxMap != null) {

            LogUtil.debug(logTag, "setMapLayerLan()---   " + layer);
            Layer mapText = mapboxMap.getLayer(layer);

            if (mapText != null) {

                if (AppUtils.isChinese()) {


                    LogUtil.debug(logTag, "setMapLayerLan()---   name_zh-Hans");
                    mapText.setProperties(
                            PropertyFactory.textField("{" + "name_zh-Hans" + "}"));
                } else {

                    LogUtil.debug(logTag, "setMapLayerLan()---   name_en");
                    mapText.setProperties(
                            PropertyFactory.textField("{" + "name_en" + "}"));
                }
            } else {

                LogUtil.debug(logTag, "setMapLayerLan()---   mapText = null");
            }
        } else {

            LogUtil.debug(logTag, "setMapLayerLan()---   mMapboxMap = null");
        }
    }

    /**
     * If UserSession already holds a non-empty, non-zero latitude and longitude, the camera moves
     * now. Otherwise one retry runs after 1000 ms; if the position is still missing then,
     * cameraToMyLatLng2 only logs.
     */
    private void cameraToMyLatLngWhenInit2() {

        LogUtil.debug(logTag, "cameraToMyLatLngWhenInit()---   come in");

        if (!AppUtils.isEmptyString(UserSession.getInstance().getLatitude()) && Double.parseDouble(UserSession.getInstance().getLatitude()) != 0 && !AppUtils.isEmptyString(UserSession.getInstance().getLongitude()) && Double.parseDouble(UserSession.getInstance().getLongitude()) != 0) {

            cameraToMyLatLng2();
        } else {

            MainHandler.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    cameraToMyLatLng2();
                }
            }, 1000);
        }
    }


    /**
     * Applies the same check again, then moves the camera without animation to the saved point at
     * zoom 14. For example, latitude "31.2" and longitude "121.5" center the map there.
     */
    private void cameraToMyLatLng2() {

        LogUtil.debug(logTag, "cameraToMyLatLng()---   come in");

        if (!AppUtils.isEmptyString(UserSession.getInstance().getLatitude()) && Double.parseDouble(UserSession.getInstance().getLatitude()) != 0 && !AppUtils.isEmptyString(UserSession.getInstance().getLongitude()) && Double.parseDouble(UserSession.getInstance().getLongitude()) != 0) {

            LogUtil.debug(logTag, "cameraToMyLatLng()---   has myself LatLng");
            LatLng latLngMyself = new LatLng(Double.parseDouble(UserSession.getInstance().getLatitude()), Double.parseDouble(UserSession.getInstance().getLongitude()));
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngMyself, 14));
        } else {

            LogUtil.debug(logTag, "cameraToMyLatLng()---   has not myself LatLng");
        }
    }




    /**
     * Wraps the base context with the saved language before resources are created, so every string
     * and layout in this activity resolves in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        LogUtil.debug(logTag, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.debug(logTag, "attachBaseContext()---  lan = " + lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }

    //短信分享，自己填写分享内容
    public void shareViaSms() {

        // "smsto:" with no number lets the user pick the recipient in the messaging app.
        Intent smsShareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        String shareSmsTitleText = getString(R.string.share_common_title_txt);
        String shareSmsSubTitleText = getString(R.string.share_sub_title_txt);

        // The title and subtitle formats are joined into one format string, filled with the user
        // ID, and the share URL is appended.
        String shareSMSStr = String.format(shareSmsTitleText + shareSmsSubTitleText, UserSession.getInstance().getUserId()) + AppUtils.getBadassShareUrl();

        LogUtil.debug(logTag, "smsShare()---  shareSMSStr = " + shareSMSStr);
        smsShareIntent.putExtra("sms_body", shareSMSStr);

        // Checking resolveActivity avoids ActivityNotFoundException when no app handles SMS; in
        // that case nothing opens.
        if (smsShareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(smsShareIntent);
        }
    }

    /**
     * Handles the QQ login result by parsing the JSON into QQAuthInfo and saving the token, open
     * ID and expiry in UserSession. It then calls fetchQQUserInfo, which now finds a valid token
     * and goes on to the share.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

            String responseStr = response.toString();
            Gson gson = new GsonBuilder().create();
            QQAuthInfo qqAuthInfo = gson.fromJson(responseStr, QQAuthInfo.class);

            LogUtil.debug(logTag, "qqAuth()---- onComplete: ");

            String access_token = qqAuthInfo.getAccess_token();
            UserSession.getInstance().setQQAccessToken(access_token);
            LogUtil.debug(logTag, "qqAuth()---- access_token = " + access_token);

            String openid = qqAuthInfo.getOpenid();
            UserSession.getInstance().setQQOpenId(openid);
            LogUtil.debug(logTag, "qqAuth()---- openid = " + openid);

            long expireIn = qqAuthInfo.getExpires_in();
            // expires_in is treated as seconds and turned into an absolute time in milliseconds: a
            // value of 3600 saves now + 3,600,000 ms.
            expireIn = System.currentTimeMillis() + expireIn * 1000;
            UserSession.getInstance().setQQExpireTime(expireIn);
            LogUtil.debug(logTag, "qqAuth()---- expireIn = " + expireIn);

            //QQ授权完之后立马进行分享
            fetchQQUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.debug(logTag, "qqAuth()---- onError ");
        }

        @Override
        public void onCancel() {
            LogUtil.debug(logTag, "qqAuth()---- onCancel ");
        }
    };

    //qq登陆 授权登陆
    public void loginQQ() {

        LogUtil.debug(logTag, "qqAuth()---   ");
        tencent.login(ShareAfterRegisterActivity.this, "all", qqLoginListener);
    }

    /**
     * Needs a saved open ID, a saved token and an expiry still in the future. If any is missing,
     * it logs in first, and the login listener calls back here. With valid credentials it asks for
     * the user profile and shares with it on success; errors and cancels are only logged.
     */
    public void fetchQQUserInfo() {

        LogUtil.debug(logTag, "getQQUserInfo()---   ");
        String qqAuthToken = UserSession.getInstance().getQQAccessToken();
        String qqAuthOpenId = UserSession.getInstance().getQQOpenId();
        long qqAuthExpires = UserSession.getInstance().getQQExpireTime();

        if (!TextUtils.isEmpty(qqAuthOpenId) &&
                !TextUtils.isEmpty(qqAuthToken) &&
                System.currentTimeMillis() < qqAuthExpires) {

            tencent.setAccessToken(qqAuthToken, String.valueOf(qqAuthExpires));
            tencent.setOpenId(qqAuthOpenId);

            UserInfo userInfo = new UserInfo(ShareAfterRegisterActivity.this, tencent.getQQToken());

            userInfo.getUserInfo(new IUiListener() {

                @Override
                public void onComplete(Object response) {
                    String responseStr = response.toString();
                    Gson gson = new GsonBuilder().create();
                    QQUserInfo qqUserInfo = gson.fromJson(responseStr, QQUserInfo.class);

                    LogUtil.debug(logTag, "getQQUserInfo()--- onComplete: ");
                    shareToQQ3(qqUserInfo);

                }

                @Override
                public void onError(UiError uiError) {

                    LogUtil.debug(logTag, "getQQUserInfo()--- onError: ");

                }

                @Override
                public void onCancel() {

                    LogUtil.debug(logTag, "getQQUserInfo()--- onError: ");
                }
            });

        } else {

            loginQQ();
        }
    }


    /**
     * Builds the share bundle with the common title and subtitle, the share URL as target, and the
     * user's QQ avatar URL as image. The avatar is also loaded through Glide into glideTarget,
     * unless it is empty, an upload is pending or the activity is finishing. The share starts
     * whether or not that load completes.
     */
    private void shareToQQ3(QQUserInfo qqUserInfo) {

        LogUtil.debug(logTag, "shareToQQ()---   ");

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.share_common_title_txt));
        params.putString("summary", getString(R.string.share_sub_title_txt));
        params.putString("targetUrl", AppUtils.getBadassShareUrl());
        params.putString("imageUrl", qqUserInfo.getFigureurl_qq_1());


        LogUtil.debug(logTag, "shareToQQ()---      **** qqUserInfo.getFigureurl_qq_1() = " + qqUserInfo.getFigureurl_qq_1() + "   **** Utils.mAlreadySetHead = " + AppUtils.isPendingUpload + "   **** mIsFinish = " + mIsFinish);
        if (!AppUtils.isEmptyString(qqUserInfo.getFigureurl_qq_1()) && !AppUtils.isPendingUpload && !mIsFinish) {

            LogUtil.debug(logTag, "shareToQQ()---   Glide( target )");
            Glide.with(this).load(qqUserInfo.getFigureurl_qq_1()).into(glideTarget);
        }

        tencent.shareToQQ(mActivity, params, qqShareListener);
    }

    /**
     * Only a completed QQ share reports the invite as sent; errors and cancels are only logged.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            LogUtil.debug(logTag, "mQQShareListener()---  onComplete()");

            InviteReport.reportInviteSent("QQ", "\u666e\u901a\u9080\u8bf7", "\u6ce8\u518c\u6d41\u7a0b-\u91d1\u94fe\u5b50", "N/A");
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.debug(logTag, "mQQShareListener()---  onError()");
        }

        @Override
        public void onCancel() {
            LogUtil.debug(logTag, "mQQShareListener()---  onCancel()");
        }
    };


    /**
     * The share text, share URL and type 4 are stored in AppUtils static fields before the
     * request. The request itself is a WeChat SendAuth with scope snsapi_userinfo and carries no
     * share text.
     */
    public void shareViaWeChat() {

        AppUtils.pendingClipText = String.format(getString(R.string.share_title1_txt), UserSession.getInstance().getNickName());
        AppUtils.registerShareUrl = AppUtils.getBadassShareUrl();
        AppUtils.shareType = 4;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "1245";
        wxApi.sendReq(req);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.debug(logTag, "onActivityResult()---  requestCode = " + requestCode + " resultCode=" + resultCode);

        // Both QQ routes go through Tencent.onActivityResultData, which hands the result to the
        // given listener; other request codes only reach super.
        if (requestCode == 11101) {

            //QQ登录回调
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11103) {

            //QQ分享回调
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes an open overlay and otherwise finishes the activity. It is handled here in
     * both cases and not passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (dialogView.getVisibility() == View.VISIBLE) {

                dismissDialog();
            } else {

                finish();
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets mIsFinish before the superclass finish, so a QQ user-info reply that arrives during
     * closing starts no avatar load.
     */
    @Override
    public void finish() {

        mIsFinish = true;
        super.finish();
    }

    /**
     * Adds small offsets by pixel height. For example, 1800 px gives the title a 4 dp top margin,
     * and 2000 px moves the first ticket down 24 dp. Heights of 1722 or less, and exactly 1920,
     * are left as laid out.
     */
    private  void adjustPosition2(){

        float density = DeviceUtils.getDensity(mContext);
        int screenHeight = DeviceUtils.getScreenHeight(mContext);

        LogUtil.debug(logTag, "adjustPosition()---  xxx  ScreenDensity = " + density);
        LogUtil.debug(logTag, "adjustPosition()---  xxx  ScreenHeight = " + screenHeight);

        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        RelativeLayout.LayoutParams action1LayoutParams = (RelativeLayout.LayoutParams) shareAction1Layout.getLayoutParams();
        RelativeLayout.LayoutParams action2LayoutParams = (RelativeLayout.LayoutParams) shareAction2Layout.getLayoutParams();
        RelativeLayout.LayoutParams action3LayoutParams = (RelativeLayout.LayoutParams) shareAction3Layout.getLayoutParams();
        RelativeLayout.LayoutParams friendButtonParams = (RelativeLayout.LayoutParams) friendButton.getLayoutParams();


            if (screenHeight > 1722 && screenHeight < 1920) {

                LogUtil.debug(logTag, "adjustPosition()---  xxx  screenHeight>1722 && screenHeight>1920");
                titleLayoutParams.topMargin = DeviceUtils.dpToPx(mContext, 4);
                titleLayout.setLayoutParams(titleLayoutParams);
            } else if (screenHeight > 1920) {

                LogUtil.debug(logTag, "adjustPosition()---  xxx  screenHeight>1920");
                action1LayoutParams.topMargin = DeviceUtils.dpToPx(mContext, 24);
                shareAction1Layout.setLayoutParams(action1LayoutParams);
            }


    }

    /**
     * Sticky main-thread subscriber. Any event with a non-zero status closes this screen, and
     * overridePendingTransition(0, 0) removes the exit animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRegisterInMainActEvent(RegisterInMainActEvent event) {

        if (event != null) {

            if (event.getStatus() != 0) {

                LogUtil.debug(logTag, "onRegisterInMainActEvent");
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }
}
