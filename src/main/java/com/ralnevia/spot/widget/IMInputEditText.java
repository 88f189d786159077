/*
 * An edit text that reports back-key releases to a registered listener before the input method
 * gets to handle them.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class IMInputEditText extends AppCompatEditText {

    private BackKeyClickListener backKeyListener;

    public IMInputEditText(Context context) {
        super(context);
    }

    public IMInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        //拦截返回
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backKeyListener != null){
                backKeyListener.onBackKeyClick();
            }
        }
        // The event still goes on to the default handling, so notifying the listener does not
        // replace what the back key normally does.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackKeyClickListener(BackKeyClickListener listener) {
        backKeyListener = listener;
    }

    //返回按键监听接口
    public interface BackKeyClickListener{
        void onBackKeyClick();
    }
}
