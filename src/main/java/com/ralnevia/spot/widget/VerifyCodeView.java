/*
 * RelativeLayout for entering a four-character verification code. An EditText with its cursor
 * hidden takes the input, and each character is mirrored into one of four TextView boxes. After
 * every text change the listener, if set, is told whether the code is complete, and the boxes are
 * refilled from the text. showErrorState and resetState clear the text and switch every box to the
 * wrong or the normal background.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;

/**
 * 验证码View
 */

public class VerifyCodeView extends RelativeLayout {
    /**
     * Must match the four tv_ ids and the four v_point ids looked up in the constructor.
     */
    private final int codeLength = 4;
    private TextView[] digitViews;
    private View[] pointViews;
    /**
     * The last text seen by the watcher; it stays null until the first text change.
     */
    private String editContent;
    private EditText editText;
    private InputCompleteListener inputListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_verify_code, this);
        digitViews = new TextView[codeLength];
        digitViews[0] = findViewById(R.id.tv_0);
        digitViews[1] = findViewById(R.id.tv_1);
        digitViews[2] = findViewById(R.id.tv_2);
        digitViews[3] = findViewById(R.id.tv_3);

        pointViews = new View[codeLength];
        pointViews[0] = findViewById(R.id.v_point0);
        pointViews[1] = findViewById(R.id.v_point1);
        pointViews[2] = findViewById(R.id.v_point2);
        pointViews[3] = findViewById(R.id.v_point3);

        editText = findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);
        addTextWatcher();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editContent = editText.getText().toString();
                if (inputListener != null) {
                    // The code counts as complete once the length reaches codeLength, and any
                    // longer text counts too; only the first four characters are shown.
                    if (editContent.length() >= codeLength) {
                        inputListener.onInputComplete();
                    } else {
                        inputListener.onInputIncomplete();
                    }
                }
                // For example, the text "37" fills the boxes with "3", "7", "" and "".
                for (int i = 0; i < codeLength; i++) {
                    if (i < editContent.length()) {
                        digitViews[i].setText(String.valueOf(editContent.charAt(i)));
                    } else {
                        digitViews[i].setText("");
                    }
                }
            }
        });
    }

    /**
     * Clearing the EditText fires the watcher, which reports incomplete and blanks the boxes; this
     * loop then gives every box the wrong background.
     */
    public void showErrorState() {
        editText.setText("");
        for (int i = 0; i < codeLength; i++) {
            digitViews[i].setText("");
            digitViews[i].setBackgroundResource(R.drawable.bg_verify_input_wrong);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Same clearing path, but restores the normal background set aside by showErrorState.
     */
    public void resetState() {
        editText.setText("");
        for (int i = 0; i < codeLength; i++) {
            digitViews[i].setText("");
            digitViews[i].setBackgroundResource(R.drawable.bg_verify_input);
        }
    }

    public void setInputCompleteListener(InputCompleteListener completeListener) {
        inputListener = completeListener;
    }

    public String getEditContent() {
        return editContent;
    }

    public interface InputCompleteListener {
        void onInputComplete();

        void onInputIncomplete();
    }
}
