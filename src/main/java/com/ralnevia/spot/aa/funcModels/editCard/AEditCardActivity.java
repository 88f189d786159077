/*
 * Lets the user edit the three middle lines of a five-line profile signature and send the combined
 * text to the remark API. The first and last lines come from string resources filled with the
 * nickname. At creation the fixed lines and the name labels are filled, and each editor is loaded
 * from its UserSession slot after layout. The first editor takes focus, and a layout listener
 * starts tracking the soft keyboard height. While the keyboard is open, a placeholder view is
 * sized to match it; when the keyboard closes after the 300 ms focusReady delay, the screen
 * closes. Saving writes UserSession slots 1 to 3 and sends the joined text; on a SUCCESS code it
 * stores the server's signature, posts a sticky UpdateProfileEvent and closes.
 */
package com.ralnevia.spot.aa.funcModels.editCard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.ui.editText.MultiLineEditText;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class AEditCardActivity extends AppCompatActivity {

    private static final String TAG = "AEditCardActivity";

    @BindView(R.id.tv_sign_1)
    TextView mTvSign1;
    @BindView(R.id.et_sign_2)
    MultiLineEditText mEtSign2;
    @BindView(R.id.tv_sign_2)
    TextView mTvSign2;
    @BindView(R.id.et_sign_3)
    MultiLineEditText mEtSign3;
    @BindView(R.id.tv_sign_3)
    TextView mTvSign3;
    @BindView(R.id.et_sign_4)
    MultiLineEditText mEtSign4;
    @BindView(R.id.tv_sign_4)
    TextView mTvSign4;
    @BindView(R.id.tv_sign_5)
    TextView mTvSign5;
    @BindView(R.id.edit_content_ll)
    LinearLayout mEditContentLl;
    @BindView(R.id.edit_all_card_view)
    CardView mEditAllCardView;
    @BindView(R.id.v_place_holder)
    View mVPlaceHolder;
    @BindView(R.id.edit_card_scroll_view)
    ScrollView mEditCardScrollView;
    @BindView(R.id.card_view_place_holder)
    View mCardViewPlaceHolder;

    /**
     * Keyboard height chosen by the most recent layout pass; only the global layout listener
     * writes it.
     */
    private int softKeyboardHeight;
    private int statusBarHeight;
    FrameLayout rootFrame;
    /**
     * Stays false for 300 ms after the first editor requests focus, so layout passes that run
     * before the keyboard has opened cannot close the screen through the keyboard-closed branch.
     */
    private boolean focusReady = false;

    /**
     * Height at the last change; the listener acts only when the new height differs, so repeated
     * layout passes at the same height do nothing.
     */
    private int lastKeyboardHeight = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusBarHeight = DeviceUtils.getScreenHeight(this);

        setContentView(R.layout.activity_aedit_card_high);
        ButterKnife.bind(this);

        initViews();
        // The activity is added to the application's list here and removed in onDestroy, so the
        // two calls must stay paired.
        MyApplication.getInstance().addActivity(this);
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());
    }

    @Override
    protected void attachBaseContext(Context base) {
        DebugLogStub.debug(TAG, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        DebugLogStub.debug(TAG, "attachBaseContext()---  lan = " + lan);
        // super receives the context that AppLanguageUtils builds from the session language, not
        // the plain base context.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(base, lan));
    }


    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initViews() {
        initSignatureViews();
        initKeyboardListener();
    }

    private void initSignatureViews() {
        String hintSignature1 = getString(R.string.profile_sign1_txt);
        // With seqIn 4, formatNickname returns the session nickname itself, cut to nine characters
        // plus "..." when it is longer than ten. For example, "Alexandrina" (11 characters)
        // becomes "Alexandri...". The first argument is used only when the nickname is empty, and
        // then it is returned unchanged.
        String name = formatNickname(UserSession.getInstance().getNickname(), 4);

        // The same shortened name fills the format arguments of both template lines, and the three
        // labels beside the editors show it bare.
        hintSignature1 = String.format(hintSignature1, name);
        mTvSign1.setText(hintSignature1);

        String hintSignature5 = getString(R.string.profile_sign2_txt);
        hintSignature5 = String.format(hintSignature5, name);
        mTvSign5.setText(hintSignature5);

        mTvSign2.setText(name);
        mTvSign3.setText(name);
        mTvSign4.setText(name);

        // Indexes 1 to 3 are the UserSession slots that saveSignature writes back, so the editor
        // order and the slot numbers must match.
        loadSignatureText(mEtSign2, mTvSign2, 1);
        loadSignatureText(mEtSign3, mTvSign3, 2);
        loadSignatureText(mEtSign4, mTvSign4, 3);

        mEtSign2.setFocusable(true);
        mEtSign2.setFocusableInTouchMode(true);
        mEtSign2.requestFocus();

        // The delay arms focusReady only after the first layout passes, so the listener's
        // close-on-hide branch ignores the keyboard's initial small height.
        mEtSign2.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusReady = true;
            }
        }, 300);

    }

    private void initKeyboardListener() {
        registerKeyboardLayoutListener();
    }


    /**
     * Each editor and its name label focus the same editor. Cancel goes through onBackPressed, so
     * the keyboard is hidden as well, and done starts saveSignature.
     */
    @OnClick({R.id.et_sign_2, R.id.tv_sign_2, R.id.et_sign_3, R.id.tv_sign_3, R.id.et_sign_4, R.id.tv_sign_4, R.id.v_done, R.id.cancel_fl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_sign_2:
            case R.id.tv_sign_2:
                focusSignatureEditText(mEtSign2, mEtSign3, mEtSign4);
                break;
            case R.id.et_sign_3:
            case R.id.tv_sign_3:
                focusSignatureEditText(mEtSign3, mEtSign2, mEtSign4);
                break;
            case R.id.et_sign_4:
            case R.id.tv_sign_4:
                focusSignatureEditText(mEtSign4, mEtSign3, mEtSign2);
                break;
            case R.id.cancel_fl:
                onBackPressed();
                break;
            case R.id.v_done:
                saveSignature();
                break;
        }
    }

    /**
     * Leaves et1 as the single active line. The other two lose focusability, highlight and focus
     * before et1 requests focus and turns its highlight on.
     */
    public void focusSignatureEditText(MultiLineEditText et1, MultiLineEditText et2, MultiLineEditText et3) {

        et2.setFocusable(false);
        et3.setFocusable(false);
        et2.setShowLight(false);
        et3.setShowLight(false);
        et2.clearFocus();
        et3.clearFocus();

        et1.setFocusable(true);
        et1.setFocusableInTouchMode(true);
        et1.requestFocus();
        et1.setShowLight(true);
    }

    /**
     * 监听布局变化, 根据软键盘高度调整占位视图;
     * */
    private void registerKeyboardLayoutListener() {

        // The listener is attached to the root of the inflated layout, so it runs on every layout
        // pass of this screen, including the resize when the keyboard opens or closes.
        rootFrame = (FrameLayout) this.findViewById(android.R.id.content);
        rootFrame.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The platform's own keyboard height is read from a hidden
                        // InputMethodManager method through reflection. Any exception, such as the
                        // method not existing, leaves the value at 0, which falls back to the
                        // measured height below.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        Class<? extends InputMethodManager> c = imm.getClass();
                        Method getInputMethodWindowVisibleHeight = null; //反射得到软键盘高度;
                        int injectSoftHeight = 0;
                        try {
                            getInputMethodWindowVisibleHeight = c.getDeclaredMethod("getInputMethodWindowVisibleHeight");
                            getInputMethodWindowVisibleHeight.setAccessible(true);
                            injectSoftHeight = (Integer) getInputMethodWindowVisibleHeight.invoke(imm);
                        } catch (Exception e) {
                            e.printStackTrace();
                            injectSoftHeight = 0;
                        }


                        View decorView = getWindow().getDecorView();
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        //根视图高度减去可见区域高度, 即被遮挡部分的高度
                        int measureDVHeight = decorView.getRootView().getHeight() - (rect.bottom - rect.top);

                        DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   measureDVHeight = " + measureDVHeight);
                        DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   injectSoftHeight = " + injectSoftHeight);

                        // 反射得到的高度不可用时, 使用可见区域计算的高度;
                        if (injectSoftHeight > 200) {
                            softKeyboardHeight = (injectSoftHeight >= measureDVHeight ? measureDVHeight : injectSoftHeight);
                        } else if (injectSoftHeight <= 200) {
                            softKeyboardHeight = measureDVHeight;
                        }
                        DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   mLastHeight = " + lastKeyboardHeight);
                        DebugLogStub.debug(TAG, "initCheckKeyBoardIsShow()---   mMeasureSoftKBHeight = " + softKeyboardHeight);

                        // A height above 200 is treated as an open keyboard and sizes the
                        // placeholder to it; anything at or below 200 counts as closed.
                        if (lastKeyboardHeight != softKeyboardHeight) {
                            if (softKeyboardHeight > 200) {
                                mVPlaceHolder.setVisibility(View.VISIBLE);
                                // The cast requires the placeholder's parent to be a
                                // RelativeLayout; any other parent type throws ClassCastException.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVPlaceHolder.getLayoutParams();
                                layoutParams.height = softKeyboardHeight;
                                mVPlaceHolder.setLayoutParams(layoutParams);
                                mVPlaceHolder.postInvalidate();
                            } else {
                                mEtSign2.getText().toString().trim().length();
                                // A keyboard that closes before focusReady is set leaves the
                                // screen open; after that, closing the keyboard closes the screen.
                                if (focusReady) {
                                    onBackPressed();
                                }
                            }
                            // lastKeyboardHeight is updated only inside the change branch, so the
                            // next pass compares against the height that last caused an action.
                            lastKeyboardHeight = softKeyboardHeight;
                        }

                    }

                });
    }

    private void saveSignature() {

        // Without a network the save stops at a toast, and nothing is written, not even the
        // session slots.
        if(!NetworkUtil.isNetworkOk()){
            ToastUtils.showToast(getString(R.string.network_error), Toast.LENGTH_LONG);
            return;
        }

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The fixed lines receive the literal "{name}" as their format argument instead of
                // the nickname, so the text sent keeps a placeholder that formatNickname's replace
                // logic can fill.
                final String signature1 = String.format(getString(R.string.profile_sign1_txt), "{name}") + "\n";
                String signature2 = "";
                // An editor holding only whitespace is sent as empty, but non-blank text is kept
                // untrimmed.
                if (!AppUtils.isEmptyString(mEtSign2.getText().toString().trim())) {
                    signature2 = mEtSign2.getText().toString();
                }
                // Each slot is written before the request is sent, so it keeps the new text even
                // if the request later fails.
                UserSession.getInstance().setSignatureText(1, signature2);
                signature2 = "{name}" + signature2 + "\n";
                String signature3 = "";
                if (!AppUtils.isEmptyString(mEtSign3.getText().toString().trim())) {
                    signature3 = mEtSign3.getText().toString();
                }
                UserSession.getInstance().setSignatureText(2, signature3);
                signature3 = "{name}" + signature3 + "\n";
                String signature4 = "";
                if (!AppUtils.isEmptyString(mEtSign4.getText().toString().trim())) {
                    signature4 = mEtSign4.getText().toString();
                }

                UserSession.getInstance().setSignatureText(3, signature4);
                signature4 = "{name}" + signature4 + "\n";
                final String signature5 = String.format(getString(R.string.profile_sign2_txt), "{name}");

                // Example: editors holding "likes tea", "   " and "runs" give the middle lines
                // "{name}likes tea\n", "{name}\n" and "{name}runs\n" between the two templates.
                // Only the final template has no trailing newline.
                final String signature = signature1 + signature2 + signature3 + signature4 + signature5;
                DebugLogStub.debug(TAG, "setSignature()---  signature = " + signature);

                // The second argument is the current time in milliseconds, written as a decimal
                // string.
                RemarkApiFactory.getLoginRemarkApi().updateSignature(signature, System.currentTimeMillis() + "").enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {

                        if (response != null && response.isSuccessful()) {
                            // A successful HTTP response with any code other than SUCCESS shows no
                            // toast and leaves the screen open.
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                String signature1 = response.body().getUser().getSignature();
                                // The signature stored is the one the server returns, not the
                                // string built locally.
                                UserSession.getInstance().setSignature(signature1);
                                DebugLogStub.debug(TAG, "setSignature()----    signature = " + signature1);

                                OthersReport.reportNamecardCustomizeStoryDone();

                                // The event is posted as sticky, so a subscriber that registers
                                // after this screen closes still receives it.
                                EventBus.getDefault().postSticky(new UpdateProfileEvent(10));

                                onBackPressed();
                            }
                        } else {
                            if(response != null){
                                DebugLogStub.debug(TAG, "setSignature()----    unknown error response code = " + response.code());
                            }else{
                                DebugLogStub.debug(TAG, "setSignature()----    unknown error");
                            }
                            // Covers both a null response and a non-2xx HTTP status; the user sees
                            // the same unknown-error toast in either case.
                            ToastUtils.showToast(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                        }

                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        DebugLogStub.debug(TAG, "setSignature()----    onFailure");
                        // A transport failure gets its own toast text, separate from the one shown
                        // for a non-2xx status.
                        ToastUtils.showToast(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                    }
                });

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first and the keyboard is hidden afterwards. Cancel, a successful save and
        // the keyboard-closed branch all close the screen through here.
        super.onBackPressed();
        hideKeyboard();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    public void loadSignatureText(final MultiLineEditText editText, final TextView tvSignature, final int index) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the label has been laid out, because getWidth returns 0 before layout.
                // The label's width becomes the first-line indent, so the typed text starts after
                // the name.
                editText.setFirstLineSpace(tvSignature.getWidth());

                String signature = UserSession.getInstance().getSignatureText(index);

                editText.setTexts(signature);
            }
        });
    }

    public void hideKeyboard() {
        // peekDecorView returns null when no decor view exists yet; in that case there is no
        // window token, and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads the nickname from the session itself. The signature argument serves as the template
     * for seqIn 1 to 3 and is returned unchanged when the nickname is empty.
     */
    private String formatNickname(String signature, int seqIn) {
        String nickname = UserSession.getInstance().getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            // Names longer than ten characters keep their first nine plus "...", twelve characters
            // in all; a name of exactly ten characters stays whole.
            if (nickname.length() > 10) {
                nickname = nickname.substring(0, 9) + "...";

            }
            // For seqIn 1, 2 and 3, each "{name}" is replaced by the name with spaces on both
            // sides, after it, or before it. For example, "Hi {name}!" with seqIn 2 and "Mia"
            // gives "Hi Mia !". Any other seqIn returns just the name.
            if (1 == seqIn) {
                signature = signature.replace("{name}", " " + nickname + " ");
            } else if (2 == seqIn) {
                signature = signature.replace("{name}", nickname + " ");
            } else if (3 == seqIn) {
                signature = signature.replace("{name}", " " + nickname);
            } else {
                signature = nickname;
            }
        }
        return signature;
    }
}
