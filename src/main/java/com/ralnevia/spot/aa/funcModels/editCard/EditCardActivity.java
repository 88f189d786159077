/*
 * Shows the user's avatar, nickname and username above the same five-line signature layout. The
 * three middle lines are editable, and each one is indented past the nickname label beside it. A
 * layout listener on the root view estimates the soft keyboard height, sizes a placeholder view to
 * it while the keyboard is open, and removes the placeholder when the keyboard is closed. Clicking
 * an editor makes it the single focused, highlighted line, and nothing here reads or writes the
 * saved signature text.
 */
package com.ralnevia.spot.aa.funcModels.editCard;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.ui.editText.MultiLineEditText;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.ImageUtils.ImageLoader2;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.widget.RatioRelativeLayout;

import java.lang.reflect.Method;

public class EditCardActivity extends AppCompatActivity {

    private static final String TAG = "EditCardActivity";

    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_nick)
    TextView mTvNick;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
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
    @BindView(R.id.cv_img_activity)
    CardView mCvImgActivity;
    @BindView(R.id.v_done)
    RatioRelativeLayout mVDone;
    @BindView(R.id.edit_card_relative_layout)
    RelativeLayout mEditCardRelativeLayout;
    @BindView(R.id.edit_all_card_view)
    CardView mEditAllCardView;
    @BindView(R.id.v_place_holder)
    View mVPlaceHolder;

    /**
     * Keyboard height chosen by the most recent layout pass; only the global layout listener
     * writes it.
     */
    private int softKeyboardHeight;
    FrameLayout rootFrame;

    /**
     * Height at the last change; layout passes that keep the same height cause no work.
     */
    private int lastKeyboardHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_card);
        ButterKnife.bind(this);

        initViews();

    }

    private void initViews() {
        bindData();
        initKeyboardListener();
    }

    private void bindData() {
        // The nickname is used as stored, with no length limit, in the header, in both template
        // lines and in the three labels.
        mTvNick.setText(UserSession.getInstance().getNickname());
        mTvUsername.setText(UserSession.getInstance().getUsername());
        // 300 by 300 is passed to the loader as the size for the avatar.
        ImageLoader2.loadImage(this, UserSession.getInstance().getAvatarUrl(), 300, 300, mIvHead);

        String hintSignature1 = getString(R.string.profile_sign1_txt);
        hintSignature1 = String.format(hintSignature1, UserSession.getInstance().getNickname());
        mTvSign1.setText(hintSignature1);

        String hintSignature5 = getString(R.string.profile_sign2_txt);
        hintSignature5 = String.format(hintSignature5, UserSession.getInstance().getNickname());
        mTvSign5.setText(hintSignature5);

        mTvSign2.setText(UserSession.getInstance().getNickname());
        mTvSign3.setText(UserSession.getInstance().getNickname());
        mTvSign4.setText(UserSession.getInstance().getNickname());

        // Each indent is applied after layout, once the name labels have their measured widths.
        adjustFirstLineSpace(mEtSign2, mTvSign2);
        adjustFirstLineSpace(mEtSign3, mTvSign3);
        adjustFirstLineSpace(mEtSign4, mTvSign4);

        mEtSign2.setFocusable(true);
        mEtSign2.setFocusableInTouchMode(true);
        // The first editor starts as the active line.
        mEtSign2.requestFocus();
    }

    private void initKeyboardListener() {
        registerKeyboardLayoutListener();
    }


    @OnClick({R.id.et_sign_2, R.id.tv_sign_2, R.id.et_sign_3, R.id.tv_sign_3, R.id.et_sign_4, R.id.tv_sign_4, R.id.v_done})
    public void onViewClicked(View view) {
        // Each editor click focuses that editor and drops focus and highlight from the other two.
        switch (view.getId()) {
            case R.id.et_sign_2:
                focusSignatureEditText(mEtSign2, mEtSign3, mEtSign4);
                break;
            case R.id.et_sign_3:
                focusSignatureEditText(mEtSign3, mEtSign2, mEtSign4);
                break;
            case R.id.et_sign_4:
                focusSignatureEditText(mEtSign4, mEtSign3, mEtSign2);
                break;

            case R.id.v_done:

                break;

        }
    }

    /**
     * Leaves et1 as the single active line: the other two lose focusability, highlight and focus
     * before et1 requests focus.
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

        rootFrame = (FrameLayout) this.findViewById(android.R.id.content);
        // The listener is attached to the root of the inflated layout, so it runs on every layout
        // pass, including the resize when the keyboard opens or closes.
        rootFrame.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The platform's keyboard height is read through reflection; any exception
                        // leaves 0, so the measured height is used instead.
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

                        // Above 200, the placeholder is sized to the keyboard and shown. At or
                        // below 200, it is set to GONE, so the content takes that space back, and
                        // the screen stays open.
                        if (lastKeyboardHeight != softKeyboardHeight) {
                            if (softKeyboardHeight > 200) {
                                // The cast requires the placeholder's parent to be a
                                // RelativeLayout; any other parent type throws ClassCastException.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVPlaceHolder.getLayoutParams();
                                layoutParams.height = softKeyboardHeight;
                                mVPlaceHolder.setLayoutParams(layoutParams);
                                mVPlaceHolder.setVisibility(View.VISIBLE);
                                mVPlaceHolder.postInvalidate();
                            } else {
                                mVPlaceHolder.setVisibility(View.GONE);
                            }
                            lastKeyboardHeight = softKeyboardHeight;
                        }

                    }

                });
    }

    /**
     * Posted to run after layout, when getWidth returns the label's measured width rather than 0;
     * that width becomes the editor's first-line indent.
     */
    public void adjustFirstLineSpace(final MultiLineEditText editText, final TextView tvSignature) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setFirstLineSpace(tvSignature.getWidth());
            }
        });

    }
}
