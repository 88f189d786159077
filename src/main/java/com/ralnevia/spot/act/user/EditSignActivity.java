/*
 * Lets the user write three signature lines, each shown after a preview of their nickname, between
 * two fixed sentences built from string resources, above a card with the avatar, nickname and
 * username. On open the first line takes focus; 300 ms later the soft keyboard is shown and a
 * global-layout listener starts tracking its height. While the keyboard is up, a placeholder takes
 * that height and the top view is shifted up by it. Closing the keyboard, pressing back or a
 * successful save all finish the screen. Saving joins the sentences and lines into one
 * newline-separated text using a "{name}" token, sends it through Retrofit, stores the returned
 * signature in UserSession and posts a sticky UpdateProfileEvent.
 */
package com.ralnevia.spot.act.user;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.aa.funcModels.ui.editText.MultiLineEditText;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ImageUtils.ImageLoader2;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class EditSignActivity extends BaseSharkActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private View firstView;
    private View placeHolderView;
    private View cardView;
    private ImageView headImage;
    private TextView nickText;
    private TextView usernameText;
    FrameLayout contentFrame;

    private MultiLineEditText firstSignEdit;
    private MultiLineEditText secondSignEdit;
    private MultiLineEditText thirdSignEdit;
    private TextView signTitleText;
    private TextView signSubtitleText;
    private TextView signPreview2;
    private TextView signPreview3;
    private TextView signPreview4;

    private String TAG = "EditSignActivity";
    private InputMethodManager inputMethodManager;
    /**
     * Holds 1, 2 or 3 to pick which edit field showSoftInput and hideSoftInput target; any other
     * value makes both do nothing.
     */
    private int focusedIndex;
    private SoftKeyboardStateHelper softKeyboardListener;
    private int statusBarHeight;

    /**
     * Set on each layout pass in watchKeyboardHeight, from the reflected IME height or the
     * visible-frame measurement.
     */
    private int softKeyboardHeight;
    /**
     * Starts at 0, so the first measured height above 200 px counts as a change and lays out the
     * placeholder.
     */
    private int lastKeyboardHeight = 0;
    private boolean keyboardShown;

    private boolean signatureSubmitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusBarHeight = DeviceUtils.getScreenHeight(this);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_edit_sign);

        rootLayout = (RelativeLayout) findViewById(R.id.v_root);
        firstView = findViewById(R.id.v_first_view);
        placeHolderView = findViewById(R.id.v_place_holder);
        cardView = findViewById(R.id.v_card);
        nickText = (TextView) findViewById(R.id.tv_nick);
        // Runs right after nickText is found; the null check would skip the text if the view were
        // not in the layout.
        loadNickname();
        usernameText = (TextView) findViewById(R.id.tv_username);
        loadUsername();
        headImage = (ImageView) findViewById(R.id.iv_head);
        headImage.setOnClickListener(this);
        // Called after headImage is assigned; before that, the null check would skip the avatar
        // load.
        onVideoReleased();
        findViewById(R.id.v_done).setOnClickListener(this);

        MyApplication.getInstance().addActivity(this);

        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

        firstSignEdit = (MultiLineEditText) findViewById(R.id.et_sign_2);
        signTitleText = (TextView) findViewById(R.id.tv_sign_1);
        // The sign sentences are filled with the live nickname on screen, while submitSignature
        // fills the same resources with "{name}".
        String signFirstTitle = String.format(getString(R.string.profile_sign1_txt), UserSession.getInstance().getNickname());
        signTitleText.setText(signFirstTitle);

        signSubtitleText = (TextView) findViewById(R.id.tv_sign_5);
        String signLastTitle = String.format(getString(R.string.profile_sign2_txt), UserSession.getInstance().getNickname());
        signSubtitleText.setText(signLastTitle);

        signPreview2 = (TextView) findViewById(R.id.tv_sign_2);
        signPreview2.setText(UserSession.getInstance().getNickname());
        signPreview3 = (TextView) findViewById(R.id.tv_sign_3);
        signPreview3.setText(UserSession.getInstance().getNickname());
        signPreview4 = (TextView) findViewById(R.id.tv_sign_4);
        signPreview4.setText(UserSession.getInstance().getNickname());

        firstSignEdit.setOnClickListener(this);
        secondSignEdit = (MultiLineEditText) findViewById(R.id.et_sign_3);
        secondSignEdit.setOnClickListener(this);
        thirdSignEdit = (MultiLineEditText) findViewById(R.id.et_sign_4);
        thirdSignEdit.setOnClickListener(this);

        // Each call posts its work so title widths are read after layout, when they are no longer
        // 0.
        alignFirstLineToTitle(firstSignEdit, R.id.tv_sign_2);
        alignFirstLineToTitle(secondSignEdit, R.id.tv_sign_3);
        alignFirstLineToTitle(thirdSignEdit, R.id.tv_sign_4);

        // Shared by showSoftInput and hideSoftInput.
        inputMethodManager =  (InputMethodManager)firstSignEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Returning true consumes IME_ACTION_DONE, so TextView skips its default done handling,
        // which hides the keyboard; here a hidden keyboard would finish the screen through the
        // closed callback.
        firstSignEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }
                return false;
            }
        });

        secondSignEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }
                return false;
            }
        });

        thirdSignEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }
                return false;
            }
        });

        // Any keyboard close, including one the user triggers, hides input and finishes the screen
        // without saving.
        softKeyboardListener = new SoftKeyboardStateHelper(rootLayout);
         softKeyboardListener.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
             @Override
             public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                 DebugLogStub.info(TAG, "   onSoftKeyboardOpened");
                 keyboardShown = true;
             }

             @Override
             public void onSoftKeyboardClosed() {
                 DebugLogStub.info(TAG, "   onSoftKeyboardClosed");
                 keyboardShown = false;
                 hideSoftInput();
                 finish();
             }
         });

        // Set before the delayed showSoftInput so the keyboard is requested for firstSignEdit.
        focusedIndex = 1;
        firstSignEdit.setFocusable(true);
        firstSignEdit.setFocusableInTouchMode(true);
        firstSignEdit.requestFocus();
        // The 300 ms delay puts the keyboard request after the window is shown and the edit field
        // holds focus.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
                watchKeyboardHeight(firstSignEdit);
            }
        }, 300);
    }

    /**
     * Called once, from the delayed runnable in onCreate. It makes the placeholder visible and
     * keeps it sized to the keyboard on every later layout pass.
     */
    private void watchKeyboardHeight(final EditText editText) {
        placeHolderView.setVisibility(View.VISIBLE);
        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        // The listener is never removed, so it runs on every global layout of the content's first
        // child for the life of the activity.
        contentFrame.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //输入法窗口的高度
                int injectSoftHeight = 0;
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                try {
                    // Hidden framework method reached by reflection; if it is missing or the call
                    // fails, the exception is caught and injectSoftHeight stays 0, so only the
                    // visible-frame measurement is used.
                    Method method = inputMethodManager.getClass().getDeclaredMethod("getInputMethodWindowVisibleHeight");
                    method.setAccessible(true);
                    injectSoftHeight = (Integer) method.invoke(inputMethodManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //获取屏幕的高度
                View rootView = getWindow().getDecorView();
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // Root height minus the visible frame height; e.g. root 1920 with frame top 0 and
                // bottom 1100 gives 820 px hidden at the bottom.
                final int measureDVHeight = rootView.getRootView().getHeight() - (r.bottom - r.top);
                DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   measureDVHeight = " + measureDVHeight);
                DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   injectSoftHeight = " + injectSoftHeight);
                // Above 200 px the smaller of the two values wins: reflected 900 and measured 820
                // give 820. At or below 200 px the measured value is used alone.
                if (injectSoftHeight > 200){
                    softKeyboardHeight = injectSoftHeight >= measureDVHeight ?  measureDVHeight : injectSoftHeight;
                } else if (injectSoftHeight <= 200){
                    softKeyboardHeight = measureDVHeight;
                }

                DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   mLastHeight = " + lastKeyboardHeight);
                DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   mMeasureSoftKBHeight = " + softKeyboardHeight);
                // Each setLayoutParams call requests another layout pass, which runs this listener
                // again; comparing with lastKeyboardHeight stops repeated work once the height
                // settles.
                if (lastKeyboardHeight != softKeyboardHeight) {
                    // 200 px is the threshold between an open keyboard and small bottom insets.
                    if (softKeyboardHeight > 200) {
                        // 当输入法显示时
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) placeHolderView.getLayoutParams();
                        params.height = softKeyboardHeight;
                        placeHolderView.setLayoutParams(params);
                        placeHolderView.postInvalidate();

                        shiftContentByHeight(softKeyboardHeight);
                    } else {
                        // 当输入法关闭时
                        shiftContentByHeight(0);
                        // On close the cursor is hidden and the placeholder removed from layout;
                        // only watchKeyboardHeight sets it visible again.
                        editText.setCursorVisible(false);
                        placeHolderView.setVisibility(View.GONE);
                    }
                    lastKeyboardHeight = softKeyboardHeight;
                }
            }
        });

    }


    /**
     * A negative top margin moves firstView up by the given pixels; passing 0 puts it back in
     * place.
     */
    private void shiftContentByHeight(int increaseHeight) {
        DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   increaseHeight = " + increaseHeight);
        RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams) firstView.getLayoutParams();
        layoutParams.topMargin = -increaseHeight;
        firstView.setLayoutParams(layoutParams);
    }

    private void onVideoReleased() {
        if (headImage != null) {
            // Loads the avatar at 300 x 300 into the card's head image.
            ImageLoader2.load(this, UserSession.getInstance().getAvatarUrl(), 300, 300, headImage);
        }
    }



    private void loadNickname() {
        if (nickText != null) {
            nickText.setText(UserSession.getInstance().getNickname());
        }
    }
    private void loadUsername() {
        if (usernameText != null) {
            usernameText.setText(UserSession.getInstance().getUsername());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registered, so onDestroy works whether or not a subscription was
        // made.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each edit click makes that field the highlighted, focused one and records its index, so
        // later keyboard calls target it.
        switch (v.getId()) {
            case R.id.v_done:
                submitSignature();
                break;
            case R.id.et_sign_2:
                focusSignEdit(firstSignEdit, secondSignEdit, thirdSignEdit);
                focusedIndex = 1;
                break;
            case R.id.et_sign_3:
                focusSignEdit(secondSignEdit, firstSignEdit, thirdSignEdit);
                focusedIndex = 2;
                break;
            case R.id.et_sign_4:
                focusSignEdit(thirdSignEdit, secondSignEdit, firstSignEdit);
                focusedIndex = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Clears the highlight on the two other fields and gives the chosen field focus and the
     * highlight.
     */
    public void focusSignEdit(MultiLineEditText selectedEdit, MultiLineEditText unSelectedEdit01, MultiLineEditText unSelectedEdit02) {
        unSelectedEdit01.setFocusable(true);
        unSelectedEdit02.setFocusable(true);
        unSelectedEdit01.setShowLight(false);
        unSelectedEdit02.setShowLight(false);
        selectedEdit.setFocusableInTouchMode(true);
        selectedEdit.requestFocus();
        selectedEdit.setShowLight(true);
    }

    private void submitSignature() {
        // When offline, a toast is shown and no request is built or sent.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_LONG);
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Every line uses the literal "{name}" in place of the nickname. With lines "a",
                // empty and "c", the text is sign1 formatted with {name}, then "{name}a",
                // "{name}", "{name}c", then sign2 formatted, joined by newlines.
                String line01 = "{name}";
                String signaturePH = String.format(getString(R.string.profile_sign1_txt), line01);
                String line02 = line01 + (!AppUtils.isEmptyString(firstSignEdit.getText().toString()) ? firstSignEdit.getText().toString() : "");
                String line03 = line01 + (!AppUtils.isEmptyString(secondSignEdit.getText().toString()) ? secondSignEdit.getText().toString() : "");
                String line04 = line01 + (!AppUtils.isEmptyString(thirdSignEdit.getText().toString()) ? thirdSignEdit.getText().toString() : "");
                String line05 = String.format(getString(R.string.profile_sign2_txt), line01);
                String signature = signaturePH + "\n" + line02 + "\n" + line03 + "\n" + line04 + "\n" + line05;
                DebugLogStub.debug(TAG, "setSignature()---  signature = " + signature);
                signatureSubmitted = true;
                // The second argument is the current time in milliseconds as a string.
                RemarkApiFactory.getLoginRemarkApi().
                        updateSignature(signature, String.valueOf(System.currentTimeMillis())).
                        enqueue(new Callback<RemarkProtos.EnumResponse>() {
                            @Override
                            public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                                // A null response, or one failing response.isSuccessful(), shows the
                                // unknown-error toast. A code other than SUCCESS leaves the screen
                                // open with no message.
                                if (null == response || !response.isSuccessful()) {
                                    if (null != response) {
                                        DebugLogStub.debug(TAG, "setSignature()----    unknown error response code = " + response.code());
                                        ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                                    } else {
                                        DebugLogStub.debug(TAG, "setSignature()----    unknown error");
                                        ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                                    }
                                } else if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                    // The server's returned signature, not the locally built text,
                                    // is stored in the session.
                                    String signature = response.body().getUser().getSignature();
                                    UserSession.getInstance().setSignature(signature);
                                    DebugLogStub.debug(TAG, "setSignature()----    signature = " + signature);
                                    // Posted sticky so subscribers that register after this screen
                                    // closes still receive it.
                                    EventBus.getDefault().postSticky(new UpdateProfileEvent(0));
                                    hideSoftInput();
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                                t.printStackTrace();
                                DebugLogStub.debug(TAG, "setSignature()----    onFailure");
                                ToastUtils.show(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                            }
                        });
            }
        });
    }

    /**
     * Sets keyboardShown and asks the IME to show for the field chosen by focusedIndex.
     */
    private void showSoftInput() {
        keyboardShown = true;
        if (1 == focusedIndex) {
            inputMethodManager.showSoftInput(firstSignEdit, 0);
        } else if (2 == focusedIndex){
            inputMethodManager.showSoftInput(secondSignEdit, 0);
        } else if (3 == focusedIndex){
            inputMethodManager.showSoftInput(thirdSignEdit, 0);
        }
    }


    /**
     * Uses the focused field's window token to hide the keyboard; all three fields share one
     * window.
     */
    private void hideSoftInput() {
        keyboardShown = false;
        if (1 == focusedIndex) {
            inputMethodManager.hideSoftInputFromWindow(firstSignEdit.getWindowToken(), 0);
        } else if (2 == focusedIndex){
            inputMethodManager.hideSoftInputFromWindow(secondSignEdit.getWindowToken(), 0);
        } else if (3 == focusedIndex){
            inputMethodManager.hideSoftInputFromWindow(thirdSignEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so resources used in onCreate resolve against the user's saved
        // language.
        DebugLogStub.debug(TAG, "attachBaseContext()---  ");

        String lan = UserSession.getInstance().getLanguage();
        DebugLogStub.debug(TAG, "attachBaseContext()---  lan = " + lan);

        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(base, lan));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without saving and returns false without calling super, so default back
        // handling is skipped.
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Sets the field's first-line indent to the width of its nickname preview, so typed text
     * starts right after the name. The work is posted to run after layout, when the width is
     * known.
     */
    public void alignFirstLineToTitle(final MultiLineEditText editText, final int titleId) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                final TextView titleView = (TextView) findViewById(titleId);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Consumes clicks on the title
                    }
                });
                final int titleViewWidth = titleView.getWidth();
                editText.setFirstLineSpace(titleViewWidth);
            }

        });
    }
}
