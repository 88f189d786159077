/*
 * Screen where the user types a name, fetches matching lyric snippets from the lyric search API,
 * then sees one random snippet with optional looping audio and can share it. An input panel and a
 * diss panel take turns: a successful search hides the input and calls showDiss, while the close
 * button and Back call hideDiss and showInputPanel. Search results fill songs, the server's
 * message fills shareMessage, and pickRandomSong sets currentSong, which playback and the WeChat,
 * QQ and SMS share paths all read. Each share button uses WeChat if installed, else QQ, else SMS.
 * The MediaPlayer is released on close, pause and destroy.
 */
package com.ralnevia.spot.act.diss;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.entity.song.SongBean;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.anim.ShakeAnimation;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.remark.RemarkProtos.LyricSearchListPB;
import com.remark.RemarkProtos.LyricSearchPB;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener: initViews registers this activity on every clickable view, and
 * onClick dispatches by view ID.
 */
public class DissActivity extends BaseSharkActivity implements View.OnClickListener {

    private String tag = DissActivity.class.getSimpleName();

    private View part1View;

    /**
     * Holds the name input; it is hidden after a successful search and shown again by
     * showInputPanel.
     */
    private View inputContainerView;
    private EditText inputEditText;
    private View dissActionView;
    /**
     * Label on the search button; it is filled from the typed text and replaced by the server's
     * message after a search.
     */
    private TextView dissActionText;
    private View dissView;
    private View dissPlayView;
    private View lyricChainView;
    private View dissHimActionView;
    private View friendGroupDissActionView;
    private View changeMusicView;
    private View musicSwitchView;
    private View closeDissView;
    private TextView towhoText;
    private TextView lyricText;
    private TextView friendGroupDissText;



    /**
     * Read from the COME_FROM extra, with 1 used when the extra is absent.
     */
    private int comeFrom;

    private IWXAPI wxApi;
    private Tencent tencent;

    /**
     * Songs from the latest non-empty search; the list is replaced as a whole only when a search
     * returns at least one song.
     */
    private List<SongBean> songs = new ArrayList<>();
    /**
     * Song currently shown; its ID and audio URL feed playback and every share link, so the share
     * paths need it to be set.
     */
    private SongBean currentSong;
    /**
     * Set by the QQ branch of each share button; when true, shareToQq adds the
     * SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN flag.
     */
    private boolean fromFriendGroup;
    /**
     * Recreated on every playMusic2 call; releasePlayer2 and onDestroy release it and set it to
     * null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Starts false, so audio plays only after the user turns it on with the switch.
     */
    private boolean musicOn;
    /**
     * Server message from the last search; it stays empty until one arrives, so the greeting and
     * share links carry an empty name before that.
     */
    private String shareMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_diss);

        MyApplication.getInstance().addActivity(this);

        comeFrom = getIntent().getIntExtra("COME_FROM", 1);
        // Applies the saved language again after attachBaseContext has already wrapped the context
        // with it.
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

        initViews();
        initInput();

        // The WeChat API is created and registered, then stored in MyApplication through setWxApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);

        // The Tencent instance is built on the application context, not on this activity.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
    }

    /**
     * Wires the live label update, focuses the field, then asks for the keyboard after a delay.
     */
    private void initInput() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
                // The label update runs as a posted task, so it happens after the current
                // text-change callback returns.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        String text = charSequence.toString().trim();
                        // Empty or whitespace-only text leaves the previous label as it was; for
                        // example, "  Sam " is trimmed to "Sam" and formatted into
                        // diss_action_txt.
                        if (!AppUtils.isEmptyString(text)) {
                            String tipTxtStr = String.format(DissActivity.this.getString(R.string.diss_action_txt), text);
                            dissActionText.setText(tipTxtStr);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        // The keyboard is requested 600 ms later on the UI thread. This gives the focused
        // EditText time to be ready before showSoftInput is called.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 600);
    }

    /**
     * Asks the input method manager to show the soft keyboard for the name field, with no flags.
     */
    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputEditText, 0);
    }

    /**
     * Hides the keyboard using the field's window token; it is called whenever the input panel
     * hides or the diss panel shows.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    /**
     * Binds every view once and attaches this activity as the click listener. It then picks the
     * switch button art by language and the friend-group label by share target.
     */
    private void initViews() {
        inputContainerView = findViewById(R.id.v_input_diss_name);
        inputEditText = (EditText) findViewById(R.id.input_et);
        dissActionView = findViewById(R.id.diss_action_view);
        dissActionView.setOnClickListener(this);
        dissActionText = (TextView) findViewById(R.id.tv_diss_action);
        dissView = findViewById(R.id.v_diss);
        dissPlayView = findViewById(R.id.v_diss_play);
        lyricChainView = findViewById(R.id.v_lyric_chain);
        towhoText = (TextView) findViewById(R.id.tv_towho);
        lyricText = (TextView) findViewById(R.id.tv_lyric);
        friendGroupDissText = (TextView) findViewById(R.id.tv_friend_group_diss_txt);

        part1View = findViewById(R.id.v_part1);
        dissHimActionView = findViewById(R.id.diss_him_action_view);
        dissHimActionView.setOnClickListener(this);
        friendGroupDissActionView = findViewById(R.id.friend_group_diss_action_view);
        friendGroupDissActionView.setOnClickListener(this);

        changeMusicView = findViewById(R.id.v_diss_change_music);
        if (AppUtils.isChinese()) {
            changeMusicView.setBackgroundResource(R.drawable.button_switch_cn);
        } else {
            changeMusicView.setBackgroundResource(R.drawable.button_switch_en);
        }
        changeMusicView.setOnClickListener(this);

        musicSwitchView = findViewById(R.id.v_diss_music_switch);
        musicSwitchView.setOnClickListener(this);
        closeDissView = findViewById(R.id.v_close_diss);
        closeDissView.setOnClickListener(this);

        findViewById(R.id.tv_over).setOnClickListener(this);

        // The check order matches onClick (WeChat, then QQ, then SMS), so the label names the app
        // the button will use.
        if(AppUtils.isWeChatInstalled()){
            friendGroupDissText.setText(R.string.friend_group_diss_him_wx_action_txt);
        }else if(AppUtils.isQQInstalled()){
            friendGroupDissText.setText(R.string.friend_group_diss_him_qq_action_txt);
        }else {
            friendGroupDissText.setText(R.string.friend_group_diss_him_sms_action_txt);
        }

        // Must run after part1View and dissHimActionView are bound, since it edits their layout
        // params.
        adjustViewPosition();
    }

    /**
     * Sets top margins from the raw screen height in pixels. Above 1920 gives 48 dp and 72 dp;
     * 1842 to 1920 inclusive gives 4 dp and 28 dp; lower gives 1 dp each. A 1920 px screen, for
     * example, lands in the middle band.
     */
    private void adjustViewPosition() {
        float density = DeviceUtils.getDensity(MyApplication.getInstance());
        int height = DeviceUtils.getScreenHeight(MyApplication.getInstance());
        LogUtil.d(tag, "adjustStep2ViewPosition()---  xxx  ScreenDensity = " + density);
        LogUtil.d(tag, "adjustStep2ViewPosition()---  xxx  ScreenHeight = " + height);
        if (height > 1920) {
            LogUtil.d(tag, "adjustStep2ViewPosition()---  xxx  height>1920");
            // The casts require both views to sit in a RelativeLayout; any other parent type
            // throws ClassCastException here.
            RelativeLayout.LayoutParams lyParams1 = (RelativeLayout.LayoutParams) part1View.getLayoutParams();
            lyParams1.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 48);
            part1View.setLayoutParams(lyParams1);
            RelativeLayout.LayoutParams lyParams2 = (RelativeLayout.LayoutParams) dissHimActionView.getLayoutParams();
            lyParams2.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 72);
            dissHimActionView.setLayoutParams(lyParams2);
        } else if (height >= 1842 && height <= 1920) {
            LogUtil.d(tag, "adjustStep2ViewPosition()---  xxx  height>=1842 && height<=1920");
            RelativeLayout.LayoutParams lyParams1 = (RelativeLayout.LayoutParams) part1View.getLayoutParams();
            lyParams1.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 4);
            part1View.setLayoutParams(lyParams1);
            RelativeLayout.LayoutParams lyParams2 = (RelativeLayout.LayoutParams) dissHimActionView.getLayoutParams();
            lyParams2.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 28);
            dissHimActionView.setLayoutParams(lyParams2);
        } else {
            LogUtil.d(tag, "adjustStep2ViewPosition()---  xxx  else");
            RelativeLayout.LayoutParams lyParams1 = (RelativeLayout.LayoutParams) part1View.getLayoutParams();
            lyParams1.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 1);
            part1View.setLayoutParams(lyParams1);
            RelativeLayout.LayoutParams lyParams2 = (RelativeLayout.LayoutParams) dissHimActionView.getLayoutParams();
            lyParams2.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 1);
            dissHimActionView.setLayoutParams(lyParams2);
        }
    }

    /**
     * Checks the network and the input, then sends the trimmed name to searchLyrics; on success it
     * fills songs and switches to the diss panel. Most failures end in a toast, but a logged-out
     * user or an empty song list leaves the screen unchanged without one.
     */
    private void fetchDissMusic() {
        if (!NetworkUtil.isNetworkOk()) {
            if (AppUtils.isChinese()) {
                ToastUtils.show(R.string.network_error_cn, Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(R.string.network_error_en, Toast.LENGTH_LONG);
            }
            return;
        }
        final String keyword = inputEditText.getText().toString().trim();
        if (AppUtils.isEmptyString(keyword)) {
            ToastUtils.show(getString(R.string.diss_input_tips_3_txt), Toast.LENGTH_LONG);
            return;
        }
        // The request is posted to the main handler and enqueued asynchronously, so this method
        // returns at once.
        if(LoginUtils.isLogin2()){
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    RemarkApiFactory.getApi().searchLyrics(keyword).enqueue(new Callback<LyricSearchListPB>() {
                        @Override
                        public void onResponse(Call<LyricSearchListPB> call, Response<LyricSearchListPB> response) {
                            LogUtil.d(tag, "getDissMusic()----    response = " + response.toString());
                            if (response != null && response.isSuccessful()) {
                                LyricSearchListPB lyricListPB = response.body();
                                if (lyricListPB == null) {
                                    LogUtil.d(tag, "getDissMusic()----    lyricListPB = null");
                                    if (AppUtils.isChinese()) {
                                        ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
                                    } else {
                                        ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
                                    }
                                } else {
                                    List<LyricSearchPB> musicListPB = lyricListPB.getSongsList();
                                    String message = lyricListPB.getMessage();
                                    LogUtil.d(tag, "getDissMusic()----    message = " + message);
                                    // A non-null server message replaces the label built from the
                                    // typed text. It is also kept in shareMessage and
                                    // AppUtils.pendingShareText, because the greeting, share titles and
                                    // diss URLs are built from it.
                                    if (message != null && dissActionText != null) {
                                        shareMessage = message;
                                        AppUtils.pendingShareText = shareMessage;
                                        String tipTxtStr = String.format(DissActivity.this.getString(R.string.diss_action_txt), message);
                                        dissActionText.setText(tipTxtStr);
                                    }
                                    // An empty result keeps the previous songs and the input
                                    // panel; only a non-empty list replaces songs and moves on.
                                    if (musicListPB.size() > 0) {
                                        // Cleared before refilling, so songs from earlier searches
                                        // never mix with the new ones.
                                        DissActivity.this.songs.clear();
                                        for (LyricSearchPB lyricPb : musicListPB) {
                                            SongBean songBean = new SongBean();
                                            songBean.setAlbum(lyricPb.getAlbum());
                                            songBean.setSinger(lyricPb.getSinger());
                                            songBean.setStart_at(lyricPb.getStartAt());
                                            songBean.setTitle(lyricPb.getTitle());
                                            songBean.setDuration(lyricPb.getDuration());
                                            songBean.setLyric(lyricPb.getLyric());
                                            songBean.setId(lyricPb.getId());
                                            songBean.setM4a_url(lyricPb.getM4AUrl());
                                            DissActivity.this.songs.add(songBean);
                                        }

                                        // At this point songs and shareMessage are both updated,
                                        // so showDiss picks from the new results and greets the
                                        // new name.
                                        hideInputPanel();
                                        showDiss();
                                    } else {
                                        LogUtil.d(tag, "getDissMusic()----    musicListPB.size() = 0");
                                    }
                                }
                            } else {
                                if (response != null) {
                                    // The English prefix is the default and is swapped for the
                                    // Chinese one when the app language is Chinese.
                                    String prefixTxtStr = DissActivity.this.getString(R.string.unknown_error_code_en);
                                    if (AppUtils.isChinese()) {
                                        prefixTxtStr = DissActivity.this.getString(R.string.unknown_error_code_cn);
                                    }
                                    // The error toast is the language-specific prefix followed by
                                    // response.code().
                                    String errorStr = prefixTxtStr + response.code();
                                    ToastUtils.show(errorStr, Toast.LENGTH_LONG);
                                } else {
                                    if (AppUtils.isChinese()) {
                                        ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
                                    } else {
                                        ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LyricSearchListPB> call, Throwable t) {
                            t.printStackTrace();
                            LogUtil.d(tag, "getDissMusic()----    onFailure");
                            if (AppUtils.isChinese()) {
                                ToastUtils.show(R.string.network_error_cn, Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(R.string.network_error_en, Toast.LENGTH_LONG);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Mirrors hideInputPanel: it refocuses the field and asks for the keyboard after the same 600
     * ms delay used at startup.
     */
    private void showInputPanel() {
        inputContainerView.setVisibility(View.VISIBLE);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 600);
    }

    private void hideInputPanel() {
        if (inputContainerView != null) {
            inputContainerView.setVisibility(View.GONE);
        }
        hideKeyboard();
    }

    /**
     * Picks a song before making the panel visible, so the greeting and lyric are already set. It
     * starts audio only if musicOn is true, then starts the lyric shake.
     */
    private void showDiss() {
        if (dissView != null) {
            pickRandomSong();
            dissView.setVisibility(View.VISIBLE);
            if (musicOn) {
                playMusic2();
            }
            // The shake lasts 1000 ms per cycle, repeats forever and reverses each time, until
            // hideDiss clears it.
            ShakeAnimation animation = new ShakeAnimation(0, 6, -6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            lyricChainView.startAnimation(animation);
        }
        hideKeyboard();
    }

    /**
     * Hides the panel, stops the shake and frees the player; musicOn is left as it is, so the next
     * showDiss plays audio again if sound was on.
     */
    private void hideDiss() {
        if (dissView != null) {
            dissView.setVisibility(View.GONE);
            lyricChainView.clearAnimation();
        }
        releasePlayer2();
    }

    /**
     * Picks another song and, when sound is on, restarts playback with that song's audio; with
     * sound off, only the greeting and lyric change.
     */
    private void changeMusic() {
        pickRandomSong();
        if (musicOn) {
            playMusic2();
        }
    }

    /**
     * Flips musicOn and its icon. Turning sound off releases the player; turning it on plays the
     * current song, and playMusic2 returns early if there is none.
     */
    private void toggleMusic() {
        if (musicOn) {
            musicOn = false;
            musicSwitchView.setBackgroundResource(R.drawable.ic_volume_off);
            if(mediaPlayer != null){
                mediaPlayer.release();
            }
        } else {
            musicOn = true;
            musicSwitchView.setBackgroundResource(R.drawable.ic_volume_on);
            playMusic2();
        }
    }

    /**
     * With a current song and more than one song, the candidates exclude any song with the current
     * ID, so a change always shows a different ID. With one song, or none chosen yet, every song
     * is a candidate. Nothing happens when songs is empty.
     */
    private void pickRandomSong() {
        if (songs != null && songs.size() > 0) {
            List<SongBean> tmpSongs = new ArrayList<>();
            if(currentSong!= null && songs.size()>1){
                for(SongBean songBean : songs){
                    if(!currentSong.getId().equals(songBean.getId())){
                        tmpSongs.add(songBean);
                    }
                }
            } else {
                tmpSongs = songs;
            }

            // Reduces to (int)(Math.random() * size); with 3 candidates the product lies in [0, 3)
            // and truncates to 0, 1 or 2.
            int pos = (int) (0 + Math.random() * (tmpSongs.size() - 1 - 0 + 1));

            // Falls back to the first candidate if the index ever lands outside the list.
            if (pos < 0 || pos >= tmpSongs.size()) {
                pos = 0;
            }
            LogUtil.d(tag, "getRandomSong()---   pos = " + pos);
            currentSong = tmpSongs.get(pos);
            if (towhoText != null) {
                // The greeting uses shareMessage from the server, not the typed text.
                towhoText.setText("Yo " + shareMessage);
            }
            // The lyric view keeps its old text when the new song's lyric is empty.
            if (lyricText != null && currentSong != null &&!AppUtils.isEmptyString(currentSong.getLyric())) {
                // Removes the <em> and </em> markers before display; for example, "I <em>Sam</em>
                // you" becomes "I Sam you".
                final String lyricStr = currentSong.getLyric().replace("<em>", "").replace("</em>", "");
                LogUtil.d(tag, "getRandomSong()---  lyric = " + lyricStr);
                lyricText.setText(lyricStr);
            }
        }
    }

    /**
     * Plays the current song's m4a URL on a looping player, releasing any earlier player first; it
     * returns without sound when no song or URL is set.
     */
    private void playMusic2(){
        LogUtil.d(tag, "playMusic()---   ");
        final SongBean mLastSong = currentSong;
        if (mLastSong == null) {
            LogUtil.d(tag, "playMusic()---   mLastSong=null");
            return;
        }
        if (AppUtils.isEmptyString(mLastSong.getM4a_url())) {
            LogUtil.d(tag, "playMusic()---   mLastSong.getM4a_url() empty");
            return;
        }
        LogUtil.d(tag, "playMusic()---   mLastSong.getM4a_url() = " + mLastSong.getM4a_url());
        final Uri uri = Uri.parse(mLastSong.getM4a_url());
        // Exceptions from creating or starting the player are logged and swallowed, so a bad URL
        // leaves the screen silent instead of crashing.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, uri);
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            } else {
                mediaPlayer = MediaPlayer.create(this, uri);
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(tag, "playMusic()---   " + e.getMessage());
        }
    }

    /**
     * Setting the field to null after release lets the next playMusic2 take the path that creates
     * a fresh player.
     */
    private void releasePlayer2(){
        if (mediaPlayer != null) {
            LogUtil.d(tag, "releasePlayer()---   mMediaPlayer.release()");
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Leaving the screen stops audio, but musicOn stays true; resuming alone does not replay it,
     * while the next changeMusic or showDiss does.
     */
    @Override
    public void onPause() {
        LogUtil.d(tag, "onPause()---   ");
        super.onPause();
        releasePlayer2();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diss_action_view:
                fetchDissMusic();
                break;

            // Direct share: the WeChat branch clears AppUtils.isInitialized and the QQ branch
            // clears fromFriendGroup, the flags that set it apart from the friend-group button.
            case R.id.diss_him_action_view:
                if(AppUtils.isWeChatInstalled()){
                    AppUtils.isInitialized = false;
                    shareByWeChat();
                } else if(AppUtils.isQQInstalled()){
                    fromFriendGroup = false;
                    shareByQq();
                } else {
                    shareViaSms();
                }
                break;

            // Friend-group share: the same three targets, but isInitialized and fromFriendGroup
            // are set to true.
            case R.id.friend_group_diss_action_view:
                if(AppUtils.isWeChatInstalled()){
                    AppUtils.isInitialized = true;
                    shareByWeChat();
                } else if(AppUtils.isQQInstalled()){
                    fromFriendGroup = true;
                    shareByQq();
                }else {
                    shareViaSms();
                }
                break;

            case R.id.tv_over:
                finish();
                break;

            // Same transition as Back while the diss panel is showing.
            case R.id.v_close_diss:
                hideDiss();
                showInputPanel();
                break;

            case R.id.v_diss_change_music:
                changeMusic();
                break;

            case R.id.v_diss_music_switch:
                toggleMusic();
                break;

            default:
        }
    }

    /**
     * Sets shareType and a register URL, after which onVideoReleased replaces that URL with the
     * diss link before sending the auth request.
     */
    private void shareByWeChat(){
        AppUtils.shareType = 3;
        AppUtils.registerShareUrl = AppUtils.getRegisterShareUrl();
        onVideoReleased();
    }

    private void shareByQq(){
        fetchQqUserInfo();
    }

    private void shareViaSms(){
        sendSms();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.d(tag, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.d(tag, "attachBaseContext()---  lan = " + lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(dissView != null && dissView.getVisibility() == View.VISIBLE){
                hideDiss();
                showInputPanel();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(tag, "onActivityResult()---  requestCode = " + requestCode + " resultCode=" + resultCode);
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 10103 ||
                requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires currentSong to be set. It stores in AppUtils the share title with the user's name,
     * the diss link for the current song and shareMessage, and shareType 3, then sends a WeChat
     * authorization request with scope snsapi_userinfo.
     */
    public void onVideoReleased(){
        AppUtils.pendingClipText = String.format(getString(R.string.share_title1_txt), UserSession.getInstance().getUserName());
        AppUtils.registerShareUrl = AppUtils.getDissShareUrl(currentSong.getId(), shareMessage);
        AppUtils.shareType = 3;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "1245";
        wxApi.sendReq(req);
    }

    /**
     * Requires currentSong to be set. It opens an SMS composer with no recipient, whose body is
     * the description text followed by the diss link; if no app handles smsto, it only logs.
     */
    public void sendSms(){
        Intent sms = new Intent(
                Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        String shareWord = getString(R.string.diss_sms_share_des_txt);
        String shareSMSStr = shareWord + AppUtils.getDissShareUrl(currentSong.getId(), shareMessage);
        LogUtil.i(tag, "smsShare()---  shareSMSStr = " + shareSMSStr);
        // 设置默认的短信内容
        sms.putExtra("sms_body", shareSMSStr);
        try {
            startActivity(sms);
        } catch (ActivityNotFoundException e) {
            LogUtil.i(tag, "smsShare()---  no SMS app");
        }
    }

    /**
     * Starts QQ login with scope "all"; the result arrives in loginListener through
     * onActivityResult.
     */
    public void loginQq(){
        LogUtil.i(tag, "qqAuth()---   ");
        tencent.login(this,"all", loginListener);
    }

    /**
     * Uses the stored token only when the openId and token are non-empty and the stored expiry in
     * ms is still in the future. Otherwise it logs in, and loginListener calls back here once the
     * token is saved.
     */
    public void fetchQqUserInfo(){
        String access_token = UserSession.getInstance().getQqAccessToken();
        String openId = UserSession.getInstance().getQqOpenId();
        long expireIn = UserSession.getInstance().getQqExpireTime();
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(access_token) && System.currentTimeMillis() < expireIn) {
            tencent.setAccessToken(access_token, String.valueOf(expireIn));
            tencent.setOpenId(openId);
            UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
            // On success, the JSON reply is parsed into QQUserInfo and the share starts; error and
            // cancel only log.
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    String jsonStr = response.toString();
                    Gson gs = new GsonBuilder().create();
                    QQUserInfo info = gs.fromJson(jsonStr, QQUserInfo.class);
                    LogUtil.i(tag, "getQQUserInfo()--- onComplete: ");
                    shareToQq(info);
                }

                @Override
                public void onError(UiError e) {
                    LogUtil.i(tag, "getQQUserInfo()--- onError: ");
                }

                @Override
                public void onCancel() {
                    LogUtil.i(tag, "getQQUserInfo()--- onError: ");
                }
            });

        } else {
            loginQq();
        }
    }

    /**
     * Builds a default QQ share. The title is shareMessage plus " DISS", the link is the diss URL
     * for currentSong, and the thumbnail comes from the static base URL; fromFriendGroup adds the
     * auto-open flag.
     */
    private void shareToQq(QQUserInfo info){
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareMessage + " DISS");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, getString(R.string.diss_share_des_txt));
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, AppUtils.getDissShareUrl(currentSong.getId(),shareMessage));
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "thumb_diss_play.png");
        if (fromFriendGroup) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        tencent.shareToQQ(this, params, shareListener);
    }

    /**
     * Saves the token, openid and an absolute expiry, then calls fetchQqUserInfo again, whose
     * check now passes.
     */
    IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String jsonStr = response.toString();
            Gson gs = new GsonBuilder().create();
            QQAuthInfo info = gs.fromJson(jsonStr, QQAuthInfo.class);
            LogUtil.d(tag, "qqAuth()---- onComplete: ");
            String access_token = info.getAccess_token();
            UserSession.getInstance().setQqAccessToken(access_token);
            LogUtil.d(tag, "qqAuth()---- access_token received");
            String openId = info.getOpenid();
            UserSession.getInstance().setQqOpenId(openId);
            LogUtil.d(tag, "qqAuth()---- openid = " + openId);
            long expiresIn = info.getExpires_in();
            // expires_in is in seconds; for example, 3600 gives now plus 3,600,000 ms, the form
            // fetchQqUserInfo compares with currentTimeMillis.
            long expireIn = System.currentTimeMillis() + expiresIn*1000;
            UserSession.getInstance().setQqExpireTime(expireIn);
            LogUtil.d(tag, "qqAuth()---- expireIn = " + expireIn);
            fetchQqUserInfo();
        }

        @Override
        public void onError(UiError error) {
            LogUtil.i(tag, "qqAuth()---- onError ");
        }

        @Override
        public void onCancel() {
            LogUtil.i(tag, "qqAuth()---- onCancel ");
        }
    };

    /**
     * Only logs the share outcome; nothing on screen changes.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            LogUtil.d(tag, "mQQShareListener()---  onComplete()");
        }

        @Override
        public void onError(UiError error) {
            LogUtil.d(tag, "mQQShareListener()---  onError()");
        }

        @Override
        public void onCancel() {
            LogUtil.d(tag, "mQQShareListener()---  onCancel()");
        }
    };

}
