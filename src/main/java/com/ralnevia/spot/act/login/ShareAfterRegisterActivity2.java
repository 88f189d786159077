/*
 * Runs a post-registration screen with three invite share slots, filled from the first entries of
 * an invite list. A tap on a slot counts it, remembers it in clickIndex, and sends the share
 * through WeChat, QQ or SMS, whichever is available first. The getShare* helpers all read
 * clickIndex to pick the matching list entry. When the screen resumes after a share, the tapped
 * slot is restyled as done. An overlay dialog is then chosen by how many slots are done, and the
 * bottom button changes with that progress. A Mapbox map is added only when location permission
 * exists, and lifecycle calls are forwarded to it. A sticky EventBus event can close the screen.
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
import com.ralnevia.spot.entity.contact.ContactInfo;
import com.ralnevia.spot.entity.eventbus.RegisterInMainActEvent;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.invite.InviteManager;
import com.ralnevia.spot.invite.bean.BaseInviteData;
import com.ralnevia.spot.invite.bean.GoldInviteData;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.ContactsUtil;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.SafeHandler;
import com.ralnevia.spot.utils.callback.GetContactsCallBack;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.widget.ScratchView;
import com.ralnevia.spot.widget.WenYueFontTextView;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is itself the click listener for every tappable view wired in onCreate, and the
 * map-ready callback for the optional MapView.
 */
public class ShareAfterRegisterActivity2 extends BaseSharkActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Log tag used by every DebugLogStub call in this class.
     */
    private String tag = ShareAfterRegisterActivity2.class.getSimpleName();

    /**
     * Slot N's views map to inviteList index N-1. Slot 1 uses entry 0, slot 2 uses entry 1 and
     * slot 3 uses entry 2.
     */
    private View share1Action, share2Action, share3Action;
    private View share1ClickArea, share2ClickArea, share3ClickArea;
    private ImageView share1Icon, share2Icon, share3Icon;
    private WenYueFontTextView share1Title, share2Title, share3Title;
    private View share1Arrow, share2Arrow, share3Arrow;
    private TextView share1Tip1, share2Tip1, share3Tip1;
    private TextView share1Tip2, share2Tip2, share3Tip2;
    private TextView share1Already, share2Already, share3Already;

    private View getFriendButton;
    private WenYueFontTextView getFriendTips;

    /**
     * Shared overlay container. The music, friend and peek panels are looked up inside it, and
     * only one of them is made visible at a time.
     */
    private View dialog;
    private View unlockFuncView;

    private View musicDialog;
    private View musicPlayButton;
    private ImageView musicIcon;
    private TextView descText;
    private ImageView rightImage;
    private View musicNextButton;

    private View friendDialog;
    private ImageView friendIcon1, friendIcon2;
    private View friendNextButton;

    private View peekDialog;
    private View peekNextButton;

    /**
     * Found lazily in showPeekDialog3, so it stays null until the peek dialog has been shown once;
     * hence the null checks before every release().
     */
    private ScratchView scratchView;

    private RelativeLayout mapContainer;
    /**
     * Created only when location permission is granted, so every forwarded lifecycle call checks
     * for null.
     */
    private MapView mapView;

    /**
     * Both are set to this activity in onCreate. activity3 is handed to the QQ share call, and
     * context is handed to the navigator and to DeviceUtils.
     */
    public Activity activity3;
    public Context context;

    private IWXAPI wxApi;
    private Tencent tencent;// qq
    private MapboxMap mapboxMap;
    private MediaPlayer mediaPlayer;
    private Animation playMusicAnim, friendHideAnim, friendShowAnim;

    /**
     * Passed unchanged to ActivityNavigator.openPhoneBookForGroup from both contact paths.
     */
    private String inviteCode;
    private long inviteId;
    private RelativeLayout titleLayout;
    private ImageView titleImageEn, titleImageCn;
    private int screenHeight;
    private float screenDensity;

    /**
     * May hold fewer than three entries, so every read is guarded by a size check and falls back
     * to a default resource or an empty value.
     */
    private List<BaseInviteData> inviteList;
    /**
     * The shareNDone flags are set by the showShareNDone methods and never cleared. The *Shown
     * flags make each dialog a one-shot for the activity's lifetime. dialogDismissed blocks
     * further dialogs until the next slot tap resets it.
     */
    private boolean musicPlaying, share1Done, share2Done, share3Done, dialogDismissed, musicDialogShown,
            friendDialogShown, peekDialogShown;
    /**
     * shareType records the chosen channel (1 WeChat, 2 QQ, 3 SMS). clickIndex stays 0 until the
     * first tap and is 1 to 3 after it. The counts are the numbers shown in each slot's "already
     * shared" text.
     */
    private int shareType, clickIndex, share1Count, share2Count, share3Count;
    /**
     * Time of the last accepted slot tap, checked against clickIntervalMs to debounce repeated
     * taps.
     */
    private long lastClickTime;
    private boolean finished;
    /**
     * Request code for the READ_CONTACTS request, matched again in onRequestPermissionsResult.
     */
    private final int contactsRequestCode = 123;
    private final int shareRequestCode = 124;
    private final int clickIntervalMs = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenHeight = DeviceUtils.getScreenHeight(this);
        screenDensity = DeviceUtils.getDensity(this);
        DebugLogStub.log(tag, "onCreate()---  mScreenHeight = " + screenHeight + " ** mDensity = " + screenDensity);
        // Picks the layout by screen height and density. Example: height 1800 gives the small
        // layout. Height 1920 at density 3.0 also gives the small one. Height 1920 at density
        // 2.75, or height 2160, gives the regular layout.
        if (screenHeight < 1920) {
            DebugLogStub.log(tag, "onCreate()---  mScreenHeight<=1722");
            setContentView(R.layout.act_share_after_register_2_small_screen);
        } else {
            if (screenDensity == 3.0 && screenHeight==1920) {
                DebugLogStub.log(tag, "onCreate()---  else 111");
                setContentView(R.layout.act_share_after_register_2_small_screen);
            } else {
                DebugLogStub.log(tag, "onCreate()---  else 222");
                setContentView(R.layout.act_share_after_register_2);
            }
        }

        // Loaded before any view is filled, because its size decides which slots get invite icons,
        // titles and tips.
        inviteList = InviteManager.getInstance().getInviteList(1);

        AppUtils.defaultScale = 1;
        MyApplication.getInstance().addActivity(this);
        context = ShareAfterRegisterActivity2.this;
        activity3 = ShareAfterRegisterActivity2.this;

        String language = UserSession.getInstance().getLanguage();
        // Applies the stored session language before text is set from resources, so the strings
        // below come out in that language.
        AppLanguageUtils.changeAppLanguage2(context, language);

        titleLayout = findViewById(R.id.v_chainz_title);
        titleImageEn = findViewById(R.id.iv_chainz_title_en);
        titleImageCn = findViewById(R.id.iv_chainz_title_cn);
        share1Action = findViewById(R.id.v_share_action_1);
        share1ClickArea = findViewById(R.id.v_click_area_1);
        share1ClickArea.setOnClickListener(this);
        share1Icon = findViewById(R.id.iv_share1_icon);
        share1Title = findViewById(R.id.tv_share1_title);
        share1Arrow = findViewById(R.id.v_share1_arrow);
        share1Tip1 = findViewById(R.id.tv_share1_tip1);
        share1Tip2 = findViewById(R.id.tv_share1_tip2);
        share1Already = findViewById(R.id.tv_share1_already);
        // Each entry is cast to GoldInviteData, so the list must hold that subtype or the cast
        // throws ClassCastException. With an empty list, the slot keeps its layout defaults.
        if(inviteList.size() > 0) {
            share1Icon.setBackgroundResource(((GoldInviteData)inviteList.get(0)).getGoldIconResId(this));
            share1Title.setText(inviteList.get(0).getTitle(this));
            share1Tip1.setText(((GoldInviteData)inviteList.get(0)).getGoldDesc1(this));
            share1Tip2.setText(((GoldInviteData)inviteList.get(0)).getGoldDesc2(this));
        }

        this.share2Action = findViewById(R.id.v_share_action_2);
        share2ClickArea = findViewById(R.id.v_click_area_2);
        share2ClickArea.setOnClickListener(this);
        share2Icon = findViewById(R.id.iv_share2_icon);
        share2Title = findViewById(R.id.tv_share2_title);
        share2Arrow = findViewById(R.id.v_share2_arrow);
        share2Tip1 = findViewById(R.id.tv_share2_tip1);
        share2Tip2 = findViewById(R.id.tv_share2_tip2);
        share2Already = findViewById(R.id.tv_share2_already);
        if(inviteList.size() > 1) {
            share2Icon.setBackgroundResource(((GoldInviteData) inviteList.get(1)).getGoldIconResId(this));
            share2Title.setText(inviteList.get(1).getTitle(this));
            share2Tip1.setText(((GoldInviteData) inviteList.get(1)).getGoldDesc1(this));
            share2Tip2.setText(((GoldInviteData) inviteList.get(1)).getGoldDesc2(this));
        }

        this.share3Action = findViewById(R.id.v_share_action_3);
        share3ClickArea = findViewById(R.id.v_click_area_3);
        share3ClickArea.setOnClickListener(this);
        share3Icon = findViewById(R.id.iv_share3_icon);
        share3Title = findViewById(R.id.tv_share3_title);
        share3Arrow = findViewById(R.id.v_share3_arrow);
        share3Tip1 = findViewById(R.id.tv_share3_tip1);
        share3Tip2 = findViewById(R.id.tv_share3_tip2);
        share3Already = findViewById(R.id.tv_share3_already);
        if(inviteList.size() > 2) {
            share3Icon.setBackgroundResource(((GoldInviteData) inviteList.get(2)).getGoldIconResId(this));
            share3Title.setText(inviteList.get(2).getTitle(this));
            share3Tip1.setText(((GoldInviteData) inviteList.get(2)).getGoldDesc1(this));
            share3Tip2.setText(((GoldInviteData) inviteList.get(2)).getGoldDesc2(this));
        }

        getFriendButton = findViewById(R.id.btn_get_friend);
        getFriendButton.setOnClickListener(this);
        getFriendTips = findViewById(R.id.tv_get_friend_tips);

        dialog = findViewById(R.id.v_dialog);
        // The container gets a listener, but onClick's default branch ignores it. Taps on the
        // backdrop are therefore absorbed without closing the overlay.
        dialog.setOnClickListener(this);
        unlockFuncView = dialog.findViewById(R.id.v_unlock_func);

        this.musicDialog = dialog.findViewById(R.id.v_music_dialog);
        musicDialog.setOnClickListener(this);
        musicIcon = dialog.findViewById(R.id.v_register_music_icon);
        musicPlayButton = dialog.findViewById(R.id.v_music_play);
        musicPlayButton.setOnClickListener(this);
        descText = dialog.findViewById(R.id.desc_tv);
        rightImage = dialog.findViewById(R.id.right_img);
        musicNextButton = dialog.findViewById(R.id.tv_music_next);
        musicNextButton.setOnClickListener(this);

        this.friendDialog = dialog.findViewById(R.id.v_friend_dialog);
        friendDialog.setOnClickListener(this);
        friendIcon1 = dialog.findViewById(R.id.v_register_friend_icon1);
        friendIcon2 = dialog.findViewById(R.id.v_register_friend_icon2);
        friendNextButton = dialog.findViewById(R.id.tv_friend_next);
        friendNextButton.setOnClickListener(this);

        this.peekDialog = dialog.findViewById(R.id.v_peek_dialog);
        peekDialog.setOnClickListener(this);
        peekNextButton = dialog.findViewById(R.id.tv_peek_next);
        peekNextButton.setOnClickListener(this);

        this.mapContainer = findViewById(R.id.v_map_contain);

        // Swaps the title image and the dialog artwork between Chinese and English drawables,
        // based on AppUtils.isChinese().
        if (AppUtils.isChinese()) {
            titleImageCn.setVisibility(View.VISIBLE);
            titleImageEn.setVisibility(View.GONE);
            unlockFuncView.setBackgroundResource(R.drawable.unlock_func);
            musicIcon.setBackgroundResource(R.drawable.musicchat_cn);
            friendIcon1.setBackgroundResource(R.drawable.register_friend_icon_cn1);
            friendIcon2.setBackgroundResource(R.drawable.register_friend_icon_cn2);
        } else {
            titleImageCn.setVisibility(View.GONE);
            titleImageEn.setVisibility(View.VISIBLE);
            unlockFuncView.setBackgroundResource(R.drawable.unlock_func_en);
            musicIcon.setBackgroundResource(R.drawable.musicchat_en);
            friendIcon1.setBackgroundResource(R.drawable.register_friend_icon_en1);
            friendIcon2.setBackgroundResource(R.drawable.register_friend_icon_en2);
        }

        // Without location permission no MapView is created and the container stays empty. With
        // permission, the location uploader is initialised before the map is built.
        if (PermissionUtils2.hasLocationPermission()) {
            LocationUploader.getInstance().init2();

            // Passing null leaves the camera unset. The camera is moved later in onMapReady once
            // stored coordinates are read.
            MapboxMapOptions options = createMapOptions(null);
            mapView = new MapView(this, options);
            // The MapView needs the saved state forwarded, the same way the other lifecycle
            // methods forward their calls.
            mapView.onCreate(savedInstanceState);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mapContainer.addView(mapView, layoutParams);
            mapView.getMapAsync(this);
        }

        // Contacts are loaded only when the app-wide cache is null or empty. The work is posted to
        // the decor view so it runs after the first layout, then handed to handler4.
        if (MyApplication.getInstance().getPbContactsInfos() == null || MyApplication.getInstance().getPbContactsInfos().size() <= 0) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // handler4 is set to null in onDestroy. The check stops work from being posted
                    // after the activity is destroyed.
                    if (handler4 != null) {
                        handler4.post(new Runnable() {
                            @Override
                            public void run() {
                                // Without contact permission nothing is loaded. The callback
                                // stores whatever list it receives in the MyApplication cache for
                                // other screens.
                                if (PermissionUtils2.isContactsPermissionGranted()) {
                                    new ContactsUtil().loadContacts(new GetContactsCallBack() {
                                        @Override
                                        public void finish(ArrayList<ContactInfo> contactList) {
                                            MyApplication.getInstance().setPbContactsInfos(contactList);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }

        // Registers the WeChat API instance and also stores it on MyApplication, so it can be
        // reached outside this activity.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);
        // Tencent instance used for QQ login, the user-info fetch and sharing. It is built with
        // the application context.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);

        this.playMusicAnim = AnimationUtils.loadAnimation(this, R.anim.play_music_anim);
        // A linear interpolator keeps the music icon's animation at a constant speed.
        LinearInterpolator lin = new LinearInterpolator();
        playMusicAnim.setInterpolator(lin);

        this.friendHideAnim = AnimationUtils.loadAnimation(this, R.anim.friend_status_hide_anim);
        this.friendShowAnim = AnimationUtils.loadAnimation(this, R.anim.friend_status_show_anim);

        // Must come after the findViewById calls, because it reads the layout params of the title,
        // the slot rows and the button.
        adjustPosition3();
        RegisterReport.reportThreeTickets();
        // Registered last. The subscription is sticky, so an already-posted RegisterInMainActEvent
        // may be delivered right away.
        EventBus.getDefault().register(this);
    }

    /**
     * Called from every onResume, because onPause releases the player. The clip is picked by app
     * language.
     */
    private void initMediaPlayer3() {
        DebugLogStub.log(tag, "initMediaPlayer()---  come in");
        if (AppUtils.isChinese()) {
            mediaPlayer = MediaPlayer.create(this, R.raw.leijun_cn);
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.hello_en);
        }
        // At the end of playback, musicPlaying is cleared and the music panel returns to its idle
        // look (black text, idle icon and background), so the clip can be played again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                DebugLogStub.log(tag, "initMediaPlayer()---  onCompletion");
                musicPlaying = false;
                rightImage.clearAnimation();
                descText.setTextColor(Color.BLACK);
                rightImage.setImageResource(R.drawable.other_music_chat_icon);
                musicPlayButton.setBackgroundResource(R.drawable.other_music_chat_bg);
            }
        });
    }

    /**
     * Builds map options with a local style asset, rotation gestures off, a fixed API base URL,
     * and attribution and logo hidden. A non-null target sets an initial camera at zoom 14.
     */
    private MapboxMapOptions createMapOptions(LatLng initLatLng) {
        MapboxMapOptions mapboxMapOptions = new MapboxMapOptions();
        mapboxMapOptions.styleUrl("asset://mapstyle/style.json");
        mapboxMapOptions.rotateGesturesEnabled(false);
        mapboxMapOptions.apiBaseUrl("https://api-global.mapbox.cn");
        mapboxMapOptions.attributionEnabled(false);
        mapboxMapOptions.logoEnabled(false);
        if (initLatLng != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(initLatLng)
                    .zoom(14.0)
                    .build();
            mapboxMapOptions.camera(cameraPosition);
        }
        return mapboxMapOptions;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null && PermissionUtils2.hasLocationPermission()) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        // Rebuilds the player before any dialog is shown, so the music panel's play button has a
        // fresh instance.
        initMediaPlayer3();
        DebugLogStub.log(tag, "onResume()---   mClickIndex = " + clickIndex);
        // clickIndex survives the trip to the share app. On return, the last tapped slot is marked
        // done and the progress dialog is chosen. With clickIndex 0 (no tap yet), nothing changes.
        if (clickIndex == 1) {
            showShare1Done();
            showDialogByProgress();
        } else if (clickIndex == 2) {
            showShare2Done();
            showDialogByProgress();
        } else if (clickIndex == 3) {
            showShare3Done();
            showDialogByProgress();
        }
        // All three done turns the button green with the find-friends text. One or two done shows
        // it grey with the no-more-friends text. With none done, its visibility is left as the
        // layout set it. Example: slots 1 and 3 done gives the grey button.
        if (share1Done && share2Done && share3Done) {
            getFriendButton.setBackgroundResource(R.drawable.bg_button_green);
            getFriendTips.setText(R.string.find_spot_friends_txt);
            getFriendButton.setVisibility(View.VISIBLE);
        } else if (share1Done || share2Done || share3Done) {
            getFriendButton.setBackgroundResource(R.drawable.bg_button_gray);
            getFriendTips.setText(R.string.no_more_friends_txt);
            getFriendButton.setVisibility(View.VISIBLE);
        }
        if (mapView != null && PermissionUtils2.hasLocationPermission()) {
            mapView.onResume();
        }
        // The superclass resume runs after the UI and map updates above.
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null && PermissionUtils2.hasLocationPermission()) {
            mapView.onLowMemory();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null && PermissionUtils2.hasLocationPermission()) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_click_area_1:
                clickShareItem(1);
                break;
            case R.id.v_click_area_2:
                clickShareItem(2);
                break;
            case R.id.v_click_area_3:
                clickShareItem(3);
                break;
            case R.id.btn_get_friend:
                // With contact permission, the page content and button are hidden, the scratch
                // view is released and the phone book opens directly. Otherwise a permission
                // request is made, and onRequestPermissionsResult finishes the flow.
                if (PermissionUtils2.isContactsPermissionGranted()) {
                    findViewById(R.id.v_content).setVisibility(View.GONE);
                    findViewById(R.id.btn_get_friend).setVisibility(View.GONE);
                    if(scratchView != null) {
                        scratchView.release();
                    }
                    ActivityNavigator.openPhoneBookForGroup(context, inviteCode, inviteId, true, false, true);
                } else {
                    requestContactsPermission();
                }
                break;
            case R.id.v_music_play:
                playMusic();
                break;
            // All three panels' next buttons share one action: close the overlay.
            case R.id.tv_music_next:
            case R.id.tv_friend_next:
            case R.id.tv_peek_next:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private void playMusic() {
        // A second tap while playing is ignored. musicPlaying is set to true even when the player
        // is null or start() throws, so taps stay ignored until onCompletion or onPause clears it.
        if (!musicPlaying) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    rightImage.startAnimation(playMusicAnim);
                    descText.setTextColor(Color.WHITE);
                    rightImage.setImageResource(R.drawable.my_music_chat_icon);
                    musicPlayButton.setBackgroundResource(R.drawable.my_music_chat_bg);
                }
            } catch (Exception e) {
            }
            musicPlaying = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // The player is released on every pause and replaced in the next onResume. The music UI is
        // reset here because onCompletion will not fire for a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            musicPlaying = false;
            rightImage.clearAnimation();
            descText.setTextColor(Color.BLACK);
            rightImage.setImageResource(R.drawable.other_music_chat_icon);
            musicPlayButton.setBackgroundResource(R.drawable.other_music_chat_bg);
        }
        if(scratchView != null) {
            scratchView.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * Restyles slot 1 as done: yellow background, icon and tips hidden, black title and arrow, and
     * the share count shown. It can be called again; repeat calls only refresh the count text.
     */
    private void showShare1Done() {
        if (share1ClickArea != null) {
            share1ClickArea.setBackgroundResource(R.drawable.new_chain_yellow_bg);
        }
        if (share1Icon != null) {
            share1Icon.setVisibility(View.GONE);
        }
        if (share1Title != null) {
            share1Title.setTextColor(Color.BLACK);
        }
        if (share1Arrow!= null) {
            share1Arrow.setBackgroundResource(R.drawable.black_arrow);
        }
        if (share1Tip1 != null) {
            share1Tip1.setVisibility(View.GONE);
            // share1Tip2 is hidden under share1Tip1's null check. Both are expected to exist
            // together in the layout.
            share1Tip2.setVisibility(View.GONE);
        }
        if (share1Already != null) {
            // The count is passed as a string into the format resource. Example: share1Count 2
            // formats the text with "2".
            String alreadyStr = String.format(getString(R.string.new_golden_already_share), "" + share1Count);
            share1Already.setText(alreadyStr);
            share1Already.setVisibility(View.VISIBLE);
        }
        // Marking the slot done feeds both showDialogByProgress and the button state in onResume.
        share1Done = true;
    }

    /**
     * Same restyle as slot 1, for slot 2's views and share2Count.
     */
    private void showShare2Done() {
        if (share2ClickArea != null) {
            share2ClickArea.setBackgroundResource(R.drawable.new_chain_yellow_bg);
        }
        if (share2Icon != null) {
            share2Icon.setVisibility(View.GONE);
        }
        if (share2Title != null) {
            share2Title.setTextColor(Color.BLACK);
        }
        if (share2Arrow!= null) {
            share2Arrow.setBackgroundResource(R.drawable.black_arrow);
        }
        if (share2Tip1 != null) {
            share2Tip1.setVisibility(View.GONE);
            share2Tip2.setVisibility(View.GONE);
        }
        if (share2Already != null) {
            String alreadyStr = String.format(getString(R.string.new_golden_already_share), "" + share2Count);
            share2Already.setText(alreadyStr);
            share2Already.setVisibility(View.VISIBLE);
        }
        share2Done = true;
    }

    /**
     * Same restyle as slot 1, for slot 3's views and share3Count.
     */
    private void showShare3Done() {
        if (share3ClickArea != null) {
            share3ClickArea.setBackgroundResource(R.drawable.new_chain_yellow_bg);
        }
        if (share3Icon != null) {
            share3Icon.setVisibility(View.GONE);
        }
        if (share3Title != null) {
            share3Title.setTextColor(Color.BLACK);
        }
        if (share3Arrow!= null) {
            share3Arrow.setBackgroundResource(R.drawable.black_arrow);
        }
        if (share3Tip1 != null) {
            share3Tip1.setVisibility(View.GONE);
            share3Tip2.setVisibility(View.GONE);
        }
        if (share3Already != null) {
            String alreadyStr = String.format(getString(R.string.new_golden_already_share), "" + share3Count);
            share3Already.setText(alreadyStr);
            share3Already.setVisibility(View.VISIBLE);
        }
        share3Done = true;
    }

    /**
     * Hides the overlay and sets dialogDismissed, so no further dialog appears until the next slot
     * tap. The player is released but the field keeps the instance until the next onResume
     * rebuilds it.
     */
    private void dismissDialog() {
        dialog.setVisibility(View.GONE);
        dialogDismissed = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if(scratchView != null) {
            scratchView.release();
        }
    }

    private void showDialogByProgress() {
        // The dialog is chosen by the number of done slots. One done shows the peek dialog, any
        // two show the music dialog, and three show the friend dialog. Each dialog method returns
        // early if it was already shown or the overlay was dismissed.
        if (share1Done && share2Done && share3Done) {
            showFriendDialog();
        } else if ((share1Done && share2Done) || (share1Done && share3Done) || (share2Done && share3Done)) {
            showMusicDialog();
        } else {
            showPeekDialog3();
        }
    }

    private void showMusicDialog() {
        // One-shot guard. Later returns with two slots done will not reopen the music panel.
        if(musicDialogShown) {
            return;
        }
        if(!dialogDismissed) {
            musicDialogShown = true;
            dialog.setVisibility(View.VISIBLE);
            musicDialog.setVisibility(View.VISIBLE);
            friendDialog.setVisibility(View.GONE);
            peekDialog.setVisibility(View.GONE);
            // Reports with the value 1 for the music panel. The friend panel uses 4 and the peek
            // panel uses 3.
            RegisterReport.reportEasterEgg(1);
        }
    }

    private void showFriendDialog() {
        if(friendDialogShown) {
            return;
        }
        if(!dialogDismissed) {
            friendDialogShown = true;
            dialog.setVisibility(View.VISIBLE);
            musicDialog.setVisibility(View.GONE);
            friendDialog.setVisibility(View.VISIBLE);
            peekDialog.setVisibility(View.GONE);
            // Starts an endless swap between the two icons. When the hide animation ends, the
            // icons' visibility is swapped. After 1500 ms the animations restart with the roles
            // reversed, so the icons keep alternating until onDestroy clears them.
            friendIcon1.startAnimation(friendHideAnim);
            friendIcon2.startAnimation(friendShowAnim);
            RegisterReport.reportEasterEgg(4);
            // The listener is set on the shared friendHideAnim object. It fires whichever icon is
            // running the hide animation, which is why the end handler checks friendIcon1's
            // visibility to decide the direction.
            friendHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (friendIcon1.getVisibility() == View.VISIBLE) {
                        friendIcon1.setVisibility(View.GONE);
                        friendIcon2.setVisibility(View.VISIBLE);
                    } else {
                        friendIcon1.setVisibility(View.VISIBLE);
                        friendIcon2.setVisibility(View.GONE);
                    }
                    MainHandler.getInstance().postDelayed(new Runnable() {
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
            });
        }
    }

    private void showPeekDialog3() {
        if(peekDialogShown) {
            return;
        }
        if(!dialogDismissed) {
            peekDialogShown = true;
            dialog.setVisibility(View.VISIBLE);
            musicDialog.setVisibility(View.GONE);
            friendDialog.setVisibility(View.GONE);
            peekDialog.setVisibility(View.VISIBLE);
            RegisterReport.reportEasterEgg(3);
            // Looked up on first display, so every scratchView reference before this point is
            // null.
            scratchView = dialog.findViewById(R.id.v_note);
            // Posted so it runs after layout, when getWidth and getHeight return measured sizes
            // instead of 0. The view is released and reset before init(w, h), so it starts from a
            // fresh surface.
            scratchView.post(new Runnable() {
                @Override
                public void run() {
                    int w = scratchView.getWidth();
                    int h = scratchView.getHeight();
                    int left = scratchView.getLeft();
                    int top = scratchView.getTop();
                    int right = scratchView.getRight();
                    int bottom = scratchView.getBottom();
                    DebugLogStub.log(tag, "showPeekDialog()---  ScratchView w = " + w + "  *** h =" + h + "  *** left =" + left + "  *** top =" + top + "  *** right =" + right + "  *** bottom =" + bottom);
                    scratchView.release();
                    scratchView.reset();
                    scratchView.init(w, h);
                }
            });
        }
    }

    private void clickShareItem(int share) {
        // Returns early unless AppUtils.isExpired reports that clickIntervalMs (1000 ms) has
        // passed since lastClickTime. Rapid repeat taps therefore do not start a second share or
        // bump the count.
        if (!AppUtils.isExpired(lastClickTime, clickIntervalMs)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Clearing dialogDismissed lets the progress dialog appear again on return, even if the
        // last one was closed.
        dialogDismissed = false;
        // Every getShare* helper and onResume read clickIndex, so it must be set before any share
        // method runs.
        clickIndex = share;
        if (1 == share) {
            share1Count++;
        } else if (2 == share) {
            share2Count++;
        } else if (3 == share) {
            share3Count++;
        }
        // Channel priority is WeChat, then QQ, then SMS.
        if (AppUtils.isWeChatInstalled()) {
            shareByWeChat();
        } else if (AppUtils.isQQInstalled()) {
            shareByQQ();
        } else {
            shareBySms();
        }
    }

    /**
     * weChatAuth stores the share content in AppUtils static fields before the auth request, so
     * the content is ready when the WeChat flow continues elsewhere.
     */
    private void shareByWeChat() {
        shareType = 1;
        weChatAuth();
        InviteReport.count = 21;
        InviteReport.reportInviteOpen3rdParty("微信", "指认朋友", "注册流程-金链子", getShareDcType());
    }

    /**
     * The QQ path logs in first. The share itself is sent later from shareToQQ4 after user info
     * arrives, and only that later completion reports "sent".
     */
    private void shareByQQ() {
        shareType = 2;
        qqAuth2();
        InviteReport.reportInviteOpen3rdParty("QQ", "指认朋友", "注册流程-金链子", getShareDcType());
    }

    /**
     * SMS has no completion callback, so "sent" and "opened" are both reported as soon as the
     * composer is launched.
     */
    private void shareBySms() {
        shareType = 3;
        smsShare2();
        InviteReport.reportInviteSent("短信", "指认朋友", "注册流程-金链子", getShareDcType());
        InviteReport.reportInviteOpen3rdParty("短信", "指认朋友", "注册流程-金链子", getShareDcType());
    }

    /**
     * Asks only when the permission is missing. The answer comes back through
     * onRequestPermissionsResult with contactsRequestCode.
     */
    private void requestContactsPermission() {
        if (!PermissionUtils2.isContactsPermissionGranted()) {
            DebugLogStub.log(tag, "isContactsPermissionGranted()---   请求联系人的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, contactsRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array (for example, an interrupted request) is ignored. After a
        // real answer, the content is hidden and the phone book opens either way. The first flag
        // is true only when permission is now granted.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case contactsRequestCode:
                    findViewById(R.id.v_content).setVisibility(View.GONE);
                    findViewById(R.id.btn_get_friend).setVisibility(View.GONE);
                    if (!PermissionUtils2.isContactsPermissionGranted()) {
                        if(scratchView != null) {
                            scratchView.release();
                        }
                        ActivityNavigator.openPhoneBookForGroup(context, inviteCode, inviteId, false, false, true);
                    } else {
                        if(scratchView != null) {
                            scratchView.release();
                        }
                        ActivityNavigator.openPhoneBookForGroup(context, inviteCode, inviteId, true, false, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set first, so a QQ share finishing during teardown skips the avatar Glide load.
        finished = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MyApplication.getInstance().removeActivity(this);
        // handler4 is nulled so the contact-loading post in onCreate finds null and does nothing
        // if it has not run yet.
        if (handler4 != null) {
            handler4.removeCallbacks(null);
            handler4 = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The player is released and nulled here, unlike onPause, because no onResume will follow.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing the icon animations stops the friend dialog's swap loop.
        friendIcon1.clearAnimation();
        friendIcon2.clearAnimation();
        if(scratchView != null) {
            scratchView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        DebugLogStub.log(tag, "onMapReady()---  ");
        // The map must be stored before relabelling and camera moves, since setMapLayerLanguage
        // and cameraToMyLatLng3 use the field.
        this.mapboxMap = mapboxMap;
        onVideoReleased();
        cameraToMyLatLngWhenInit3();
    }

    /**
     * Applies the app language to a fixed list of label layer ids from the bundled style. Ids that
     * do not exist in the style are logged and skipped.
     */
    public void onVideoReleased() {
        setMapLayerLanguage("place-city-lg-n");
        setMapLayerLanguage("place-city-lg-s");
        setMapLayerLanguage("place-city-md-n");
        setMapLayerLanguage("place-city-md-s");
        setMapLayerLanguage("place-city-sm");
        setMapLayerLanguage("place-neighbourhood");
        setMapLayerLanguage("road-label");
        setMapLayerLanguage("road-label copy");
        setMapLayerLanguage("highway_shields");
        setMapLayerLanguage("pois");
        setMapLayerLanguage("pois copy");
    }

    private void setMapLayerLanguage(String mapLanguageLayer) {
        if (mapboxMap != null) {
            DebugLogStub.log(tag, "setMapLayerLan()---   " + mapLanguageLayer);
            Layer mapText = mapboxMap.getLayer(mapLanguageLayer);
            if (mapText != null) {
                // Sets the layer's text to the Chinese-name or English-name property token, so map
                // labels follow the app language.
                if (AppUtils.isChinese()) {
                    DebugLogStub.log(tag, "setMapLayerLan()---   name_zh-Hans");
                    mapText.setProperties(PropertyFactory.textField("{name_zh-Hans}"));
                } else {
                    DebugLogStub.log(tag, "setMapLayerLan()---   name_en");
                    mapText.setProperties(PropertyFactory.textField("{name_en}"));
                }
            } else {
                DebugLogStub.log(tag, "setMapLayerLan()---   mapText = null");
            }
        } else {
            DebugLogStub.log(tag, "setMapLayerLan()---   mMapboxMap = null");
        }
    }

    private void cameraToMyLatLngWhenInit3() {
        DebugLogStub.log(tag, "cameraToMyLatLngWhenInit()---   come in");
        // A usable position means both stored strings are non-empty and parse to nonzero numbers.
        // If not, one retry runs after 1000 ms; if the values are still missing then,
        // cameraToMyLatLng3 only logs. A non-numeric string makes parseDouble throw
        // NumberFormatException.
        if (!AppUtils.isEmptyString(UserSession.getInstance().getLatitude())
                && Double.parseDouble(UserSession.getInstance().getLatitude()) != 0
                && !AppUtils.isEmptyString(UserSession.getInstance().getLongitude())
                && Double.parseDouble(UserSession.getInstance().getLongitude()) != 0) {
            cameraToMyLatLng3();
        } else {
            MainHandler.getInstance().postDelayed(new Runnable() {
                public void run() {
                    cameraToMyLatLng3();
                }
            }, 1000);
        }
    }

    private void cameraToMyLatLng3() {
        DebugLogStub.log(tag, "cameraToMyLatLng()---   come in");
        if (!AppUtils.isEmptyString(UserSession.getInstance().getLatitude())
                && Double.parseDouble(UserSession.getInstance().getLatitude()) != 0
                && !AppUtils.isEmptyString(UserSession.getInstance().getLongitude())
                && Double.parseDouble(UserSession.getInstance().getLongitude()) != 0) {
            DebugLogStub.log(tag, "cameraToMyLatLng()---   has myself LatLng");
            // Example: stored latitude "31.2" and longitude "121.5" move the camera to that point
            // at zoom 14, the same zoom createMapOptions uses.
            LatLng myLatLng3 = new LatLng(Double.parseDouble(UserSession.getInstance().getLatitude()), Double.parseDouble(UserSession.getInstance().getLongitude()));
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng3, 14.0));
        } else {
            DebugLogStub.log(tag, "cameraToMyLatLng()---   has not myself LatLng");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        DebugLogStub.log(tag, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        DebugLogStub.log(tag, "attachBaseContext()---  lan = " + lan);
        // Wraps the base context with the stored language before the activity uses it, so
        // resources resolve in that language from the start.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }

    private String getShareUrl() {
        // The default URL is used when the chosen slot has no list entry. clickIndex 3 reads entry
        // 2 and 2 reads entry 1; anything else, including 0, reads entry 0. Example: clickIndex 2
        // with a one-entry list keeps the default.
        String registerUrl = AppUtils.getBadassShareUrl();
        if(clickIndex == 3) {
            if(inviteList.size() > 2) {
                registerUrl = AppUtils.getInviteShareUrl(inviteList.get(2).getShareTypeValue());
            }
        } else if(clickIndex == 2) {
            if(inviteList.size() > 1) {
                registerUrl = AppUtils.getInviteShareUrl(inviteList.get(1).getShareTypeValue());
            }
        } else {
            if(inviteList.size() > 0) {
                registerUrl = AppUtils.getInviteShareUrl(inviteList.get(0).getShareTypeValue());
            }
        }
        return registerUrl;
    }

    public void smsShare2() {
        // smsto: with no number opens a composer without a recipient. The body is the slot's SMS
        // text, a space, then the share URL.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        String shareSMSStr =  getShareSmsText() + " " + getShareUrl();
        DebugLogStub.log(tag, "smsShare()---  shareSMSStr = " + shareSMSStr);
        sendIntent.putExtra("sms_body", shareSMSStr);
        // Starts the composer only if some activity can handle the intent. Otherwise the tap does
        // nothing, though shareBySms still reports it.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }

    /**
     * Uses the same slot selection as getShareUrl, with an empty default. Each call also stores
     * the result in AppUtils.pendingUserHash as a side effect.
     */
    private String getShareDcType() {
        String dcType = "";
        if(clickIndex == 3) {
            if(inviteList.size() > 2) {
                dcType = inviteList.get(2).getDcTypeName();
            }
        } else if(clickIndex == 2) {
            if(inviteList.size() > 1) {
                dcType = inviteList.get(1).getDcTypeName();
            }
        } else {
            if(inviteList.size() > 0) {
                dcType = inviteList.get(0).getDcTypeName();
            }
        }
        AppUtils.pendingUserHash = dcType;
        return dcType;
    }

    /**
     * Same slot selection, falling back to the common share title resource.
     */
    private String getShareTitle2() {
        String shareTitle = ShareAfterRegisterActivity2.this.getString(R.string.share_common_title_txt);
        if(clickIndex == 3) {
            if(inviteList.size() > 2) {
                shareTitle = inviteList.get(2).getShareTitle(this);
            }
        } else if(clickIndex == 2) {
            if(inviteList.size() > 1) {
                shareTitle = inviteList.get(1).getShareTitle(this);
            }
        } else {
            if(inviteList.size() > 0) {
                shareTitle = inviteList.get(0).getShareTitle(this);
            }
        }
        return shareTitle;
    }

    /**
     * Same slot selection. The description is built with the session nickname, and falls back to
     * the subtitle resource.
     */
    private String getShareDesc2() {
        String shareDesc = ShareAfterRegisterActivity2.this.getString(R.string.share_sub_title_txt);
        if(clickIndex == 3) {
            if(inviteList.size() > 2) {
                shareDesc = inviteList.get(2).getShareDesc(this, UserSession.getInstance().getNickName());
            }
        } else if(clickIndex == 2) {
            if(inviteList.size() > 1) {
                shareDesc = inviteList.get(1).getShareDesc(this, UserSession.getInstance().getNickName());
            }
        } else {
            if(inviteList.size() > 0) {
                shareDesc = inviteList.get(0).getShareDesc(this, UserSession.getInstance().getNickName());
            }
        }
        return shareDesc;
    }

    /**
     * Same slot selection. It reuses the common share title resource as the fallback SMS text.
     */
    private String getShareSmsText() {
        String shareDesc = ShareAfterRegisterActivity2.this.getString(R.string.share_common_title_txt);
        if(clickIndex == 3) {
            if(inviteList.size() > 2) {
                shareDesc = inviteList.get(2).getShareDescriptionSms(this);
            }
        } else if(clickIndex == 2) {
            if(inviteList.size() > 1) {
                shareDesc = inviteList.get(1).getShareDescriptionSms(this);
            }
        } else {
            if(inviteList.size() > 0) {
                shareDesc = inviteList.get(0).getShareDescriptionSms(this);
            }
        }
        return shareDesc;
    }

    /**
     * An empty string means the slot has no icon URL, and shareToQQ4 then uses the QQ avatar
     * instead.
     */
    private String getShareIconUrl() {
        String shareIcon = "";
        if(clickIndex == 3) {
            if(inviteList.size() > 2) {
                shareIcon = inviteList.get(2).getQqShareIconUrl();
            }
        } else if(clickIndex == 2) {
            if(inviteList.size() > 1) {
                shareIcon = inviteList.get(1).getQqShareIconUrl();
            }
        } else {
            if(inviteList.size() > 0) {
                shareIcon = inviteList.get(0).getQqShareIconUrl();
            }
        }
        return shareIcon;
    }

    /**
     * Returns 0 when no slot entry exists. The value is handed to the WeChat flow through
     * AppUtils.vipLevel.
     */
    private int getShareIconResId2() {
        int shareIcon = 0;
        if(clickIndex == 3) {
            if(inviteList.size() > 2) {
                shareIcon = inviteList.get(2).getShareIconResId(this);
            }
        } else if(clickIndex == 2) {
            if(inviteList.size() > 1) {
                shareIcon = inviteList.get(1).getShareIconResId(this);
            }
        } else {
            if(inviteList.size() > 0) {
                shareIcon = inviteList.get(0).getShareIconResId(this);
            }
        }
        return shareIcon;
    }

    public void qqAuth2() {
        DebugLogStub.log(tag, "qqAuth()---   ");
        // Requests the "all" scope. The result reaches loginListener directly or through
        // Tencent.onActivityResultData in onActivityResult.
        tencent.login(this, "all", loginListener);
    }

    //登陆监听器
    IUiListener loginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            String responseStr = response.toString();
            QQAuthInfo qqAuthInfo = new GsonBuilder().create().fromJson(responseStr, QQAuthInfo.class);
            DebugLogStub.log(tag, "qqAuth()---- onComplete: ");
            String accessToken = qqAuthInfo.getAccess_token();
            UserSession.getInstance().setAccessToken(accessToken);
            DebugLogStub.log(tag, "qqAuth()---- access_token received");
            String openId = qqAuthInfo.getOpenid();
            UserSession.getInstance().setOpenId(openId);
            DebugLogStub.log(tag, "qqAuth()---- openid = " + openId);
            long expireIn = qqAuthInfo.getExpires_in();
            long expireTime = expireIn * 1000L + System.currentTimeMillis();
            UserSession.getInstance().setExpireTime(expireTime);
            DebugLogStub.log(tag, "qqAuth()---- expireIn = " + expireTime);
            getQQUserInfo2();
        }

        @Override
        public void onError(UiError uiError) {
            DebugLogStub.log(tag, "qqAuth()---- onError ");
        }

        @Override
        public void onCancel() {
            DebugLogStub.log(tag, "qqAuth()---- onCancel ");
        }
    };

    public void getQQUserInfo2() {
        DebugLogStub.log(tag, "getQQUserInfo()---   ");
        String accessToken = UserSession.getInstance().getAccessToken();
        String openId = UserSession.getInstance().getOpenId();
        long expireTime = UserSession.getInstance().getExpireTime();
        // A missing openid or token, or an expiry at or before now, restarts login and returns.
        // loginListener then calls back into this method with fresh values.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken) || System.currentTimeMillis() >= expireTime) {
            qqAuth2();
            return;
        }
        // The Tencent instance gets the stored token, expiry and openid before the user-info
        // request, which is built from its QQ token.
        tencent.setAccessToken(accessToken, String.valueOf(expireTime));
        tencent.setOpenId(openId);
        UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object object) {
                String responseStr = object.toString();
                QQUserInfo qqUserInfo = new GsonBuilder().create().fromJson(responseStr, QQUserInfo.class);
                DebugLogStub.log(tag, "getQQUserInfo()--- onComplete: ");
                // The share waits for the user info, because its avatar URL is the fallback image.
                shareToQQ4(qqUserInfo);
            }

            @Override
            public void onError(UiError uiError) {
                DebugLogStub.log(tag, "getQQUserInfo()--- onError: ");
            }

            @Override
            public void onCancel() {
                DebugLogStub.log(tag, "getQQUserInfo()--- onError: ");
            }
        });
    }

    /**
     * Builds the share bundle from the current slot's title, description, URL and icon. The avatar
     * is used as the image when the slot has no icon URL. The share is sent whether or not the
     * avatar load below runs.
     */
    private void shareToQQ4(QQUserInfo qqUserInfo) {
        DebugLogStub.log(tag, "shareToQQ()---   ");
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", getShareTitle2());
        bundle.putString("summary", getShareDesc2());
        bundle.putString("targetUrl", getShareUrl());
        String imageUrl = getShareIconUrl();
        bundle.putString("imageUrl", AppUtils.isEmptyString(imageUrl) ? qqUserInfo.getFigureurl_qq_1() : imageUrl);
        DebugLogStub.log(tag, "shareToQQ()---      **** qqUserInfo.getFigureurl_qq_1() = " + qqUserInfo.getFigureurl_qq_1() + "   **** Utils.mAlreadySetHead = " + AppUtils.isPendingUpload + "   **** mIsFinish = " + finished);
        // The avatar is loaded into drawableTarget only when a URL exists,
        // AppUtils.isPendingUpload is false and the activity is not finishing.
        if (!AppUtils.isEmptyString(qqUserInfo.getFigureurl_qq_1()) && !AppUtils.isPendingUpload) {
            if (!finished) {
                DebugLogStub.log(tag, "shareToQQ()---   Glide( target )");
                Glide.with(this).load(qqUserInfo.getFigureurl_qq_1()).into(drawableTarget);
            }
        }
        tencent.shareToQQ(activity3, bundle, shareListener);
    }

    /**
     * Its callback returns false, so it never consumes messages. It is used only to post the
     * contact-loading runnable.
     */
    private SafeHandler handler4 = new SafeHandler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private SimpleTarget drawableTarget = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, Transition transition) {
            applyDrawable((Drawable) resource, transition);
        }

        // Re-checks isPendingUpload, because it may have changed while the image loaded. The
        // drawable must be a BitmapDrawable for the cast to its bitmap to succeed.
        public void applyDrawable(Drawable drawable, Transition<? super Drawable> transition) {
            DebugLogStub.log(tag, "SimpleTarget()---   onResourceReady()---     **** Utils.mAlreadySetHead = " + AppUtils.isPendingUpload + "   **** drawable = " + drawable);
            if (!AppUtils.isPendingUpload) {
                if (drawable == null) {
                } else {
                    DebugLogStub.log(tag, "SimpleTarget()---   onResourceReady()---  SetSpotHeadBusiness.getInstance().setSpotHead");
                    SetSpotHeadBusiness.getInstance().setSpotHead2(((BitmapDrawable) drawable).getBitmap());
                }
            }
        }
    };

    /**
     * Only a completed QQ share is reported as sent, tagged with the slot's dc type. Errors and
     * cancels only log.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            DebugLogStub.log(tag, "mQQShareListener()---  onComplete()");
            InviteReport.reportInviteSent("QQ", "指认朋友", "注册流程-金链子", getShareDcType());
        }

        @Override
        public void onError(UiError uiError) {
            DebugLogStub.log(tag, "mQQShareListener()---  onError()");
        }

        @Override
        public void onCancel() {
            DebugLogStub.log(tag, "mQQShareListener()---  onCancel()");
        }
    };

    public void weChatAuth() {
        // Stores the slot's URL, title, description and icon id in AppUtils static fields with
        // share type 11, for use after the WeChat auth request returns.
        AppUtils.registerShareUrl = getShareUrl();
        AppUtils.shareType = 11;
        AppUtils.pendingGroupHash = getShareTitle2();
        AppUtils.pendingEmoji = getShareDesc2();
        AppUtils.vipLevel = getShareIconResId2();
        // Sends a WeChat auth request with the user-info scope and a fixed state value, through
        // the API registered in onCreate.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "1245";
        wxApi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLogStub.log(tag, "onActivityResult()---  requestCode = " + requestCode + " resultCode=" + resultCode);
        // Tencent results must be passed back to the SDK. The login request code goes to
        // loginListener, the three share codes go to shareListener, and all other codes go only to
        // the superclass.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the overlay when it is visible, and finishes the activity otherwise.
        // Returning false without calling super skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(dialog.getVisibility() == View.VISIBLE) {
                dismissDialog();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        // Set before super.finish(), so a QQ callback that arrives during finishing skips the
        // avatar load.
        finished = true;
        super.finish();
    }

    /**
     * Reads density and height again and fine-tunes margins. Example: height 1800 sets the title's
     * top margin to 4 dp, and height 2160 sets slot 1's top margin to 24 dp. Heights of 1722 or
     * less, and exactly 1920, leave the margins as the layout set them.
     */
    private void adjustPosition3() {
        float screenDensity = DeviceUtils.getDensity(this.context);
        int screenHeight = DeviceUtils.getScreenHeight(this.context);
        DebugLogStub.log(tag, "adjustPosition()---  xxx  ScreenDensity = " + screenDensity);
        DebugLogStub.log(tag, "adjustPosition()---  xxx  ScreenHeight = " + screenHeight);

        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        RelativeLayout.LayoutParams req1LayoutParams = (RelativeLayout.LayoutParams) share1Action.getLayoutParams();
        RelativeLayout.LayoutParams req2LayoutParams = (RelativeLayout.LayoutParams) share2Action.getLayoutParams();
        RelativeLayout.LayoutParams req3LayoutParams = (RelativeLayout.LayoutParams) share3Action.getLayoutParams();
        RelativeLayout.LayoutParams friendBtnLayoutParams = (RelativeLayout.LayoutParams) getFriendButton.getLayoutParams();

        if (screenHeight > 1722 && screenHeight < 1920) {
            DebugLogStub.log(tag, "adjustPosition()---  xxx  screenHeight>1722 && screenHeight>1920");
            titleLayoutParams.topMargin = DeviceUtils.dpToPx(this.context, 4.0F);
            titleLayout.setLayoutParams(titleLayoutParams);
        } else if (screenHeight > 1920) {
            DebugLogStub.log(tag, "adjustPosition()---  xxx  screenHeight>1920");
            req1LayoutParams.topMargin = DeviceUtils.dpToPx(this.context, 24.0F);
            share1Action.setLayoutParams(req1LayoutParams);
        }
    }

    /**
     * A sticky subscription on the main thread, so an event posted before this screen registered
     * is still delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRegisterInMainActEvent(RegisterInMainActEvent event) {
        // A null event or status 0 is ignored. Any other status finishes the screen with no
        // transition animation.
        if (event != null && event.getStatus() != 0) {
            DebugLogStub.log(tag, "onRegisterInMainActEvent");
            finish();
            overridePendingTransition(0,0);
        }
    }
}
