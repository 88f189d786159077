/*
 * A ruled EditText limited to two lines. onDraw draws an orange rule under each text line, with
 * the first rule starting at firstLineIndent, and the text watcher puts back the previous text
 * when an edit makes it wrap past two lines. Text is set through setMarkedText, which covers the
 * first character with a transparent image of width firstLineIndent. The first line therefore
 * begins indented by the same amount the first rule is shifted, and setTexts prefixes a space so
 * the covered character is that space. Long-press and selection are off, and the delete key is
 * swallowed while the trimmed text is empty.
 */
package com.ralnevia.spot.aa.funcModels.ui.editText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.DensityUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("AppCompatCustomView")
public class MultiLineEditText extends EditText {

    private Paint linePaint;
    private int lineColor;

    private boolean showLight = true;
    /**
     * In pixels. It is used both as the x where the first rule starts and as the width of the
     * transparent span built in setMarkedText.
     */
    private float firstLineIndent = 40f;
    /**
     * Recomputed from getLineHeight on every draw.
     */
    private int lineHeight = 0;
    /**
     * Replaced in initView by 1dp converted to pixels.
     */
    private int lineStrokeWidth = 3;

    private Context context;
    private boolean suppressChange = false;
    private SelectionHandler selectionHandler = new SelectionHandler(new WeakReference<>(this));
    /**
     * Snapshot of the text taken in beforeTextChanged. onTextChanged restores it when the new text
     * lays out on more than two lines.
     */
    String lastText = " ";

    public MultiLineEditText(Context context) {
        this(context, null);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        lineStrokeWidth = DensityUtils.dp2px(context, 1f);
        //初始化画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true); //是否抗锯齿
        linePaint.setStrokeWidth(lineStrokeWidth); //设置线的宽度
        linePaint.setStyle(Paint.Style.FILL);

        // mutedColor is half-transparent black, used for text set with move2Start. lineColor is
        // shared by the rules and normal text.
        lineColor = Color.parseColor("#ff6a00");
        mutedColor = Color.parseColor("#7F000000");
        linePaint.setColor(lineColor);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    String text = getText().toString().trim();
                    // Returning true consumes DEL when nothing but whitespace is left, so the key
                    // does nothing in an empty box.
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    if(!TextUtils.isEmpty(text) && text.length() < 1){
                        return true;
                    }

                }
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before every edit, including the edits setMarkedText makes itself.
                lastText = s.toString();
                Log.e("MultiLineEditText", "beforeTextChanged: " + s + " start = " + start + " count = " + count + " getLineCount = " + getLineCount());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // restore the previous text once it grows past two lines
                if(getLineCount() > 2 && !TextUtils.isEmpty(lastText)){
                    // The restore goes through setText, which re-enters this watcher. The rejected
                    // input is dropped and the cursor goes to the end, but lastText is a plain
                    // String, so only the fresh indent span survives.
                    setMarkedText(lastText, false);
                }
                Log.e("MultiLineEditText", "onTextChanged: " + s + " start = " + start + " count = " + count + " getLineCount = " + getLineCount());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With both off, the user cannot start a text selection by long-pressing.
        this.setLongClickable(false);
        this.setTextIsSelectable(false);

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    /**
     * 首行缩进
     *
     * @param firstLineSpace
     */
    public void setFirstLineSpace(float firstLineSpace) {
        // The rule moves on the next draw, but the span already in the text keeps its old width
        // until setMarkedText runs again.
        this.firstLineIndent = firstLineSpace;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        lineHeight = getLineHeight(); //获取每行的高度
        float lineSpacingExtra = getLineSpacingExtra();
        int startX = 0; //每行的起始点X坐标
        int i;
        // The cast binds before the division, so the integer part is cut to two thirds. For top
        // padding 20, line height 60 and extra 10: 10/3 = 3, times 2 = 6, so y = 20 + 60 - 6 = 74.
        int startY = (getCompoundPaddingTop() + lineHeight) - (int)lineSpacingExtra/3*2;
        Log.e("MultiLineEditText", "onDraw: " + lineHeight + " lineSpacingExtra = " + lineSpacingExtra+ " getCompoundPaddingTop = " + getCompoundPaddingTop());
        canvas.drawLine(firstLineIndent, startY, getWidth(), startY, linePaint);

        //画线
        for (i = 0; i < getLineCount(); i++) {
            startY += lineHeight;
            canvas.drawLine(startX, startY, getWidth(), startY, linePaint);
            canvas.save();
        }

        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        float[] xy = getCursorPosition(this);
        Log.e("MultiLineEditText", "onDraw: " + selectionStart + " selection End " + selectionEnd + " x" + xy[0] + "  y = " + xy[1] );

    }

    /**
     * For " hi" the space at index 0 becomes a blank gap firstLineIndent pixels wide and 10 tall.
     * move2Start puts the cursor just after that character in mutedColor, and otherwise the cursor
     * goes to the end in lineColor.
     */
    public void setMarkedText(String text, boolean move2Start){
        SpannableString spannableString = new SpannableString(text);
        Drawable drawable = getResources().getDrawable(R.drawable.transparent);
        drawable.setBounds(0, 0, (int)firstLineIndent, 10);
        if(text.length() >= 1){
            spannableString.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            // For empty text the span is zero-length at 0, which SPAN_INCLUSIVE_EXCLUSIVE permits.
            spannableString.setSpan(new ImageSpan(drawable), 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(spannableString);
        if(move2Start){
            setSelection(1);
            setTextColor(mutedColor);
        }else{
            setSelection(spannableString.length());
            setTextColor(lineColor);
        }
    }

    /**
     * 获取光标的ePosition
     */
    private float[] getCursorPosition(EditText editText) {
        int offsetX = 0;
        int offsetY = 0;
        // This is TextView, which declares mEditor and the private padding and offset methods
        // invoked below.
        Class<? super EditText> superClass = EditText.class.getSuperclass();
        try {
            Field editorField = superClass.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Field cursorDrawableField = Class.forName("android.widget.Editor").getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            Drawable[] drawables = (Drawable[]) cursorDrawableField.get(editor);
            Method getVertiocalOffsetMethod = superClass.getDeclaredMethod("getVerticalOffset", boolean.class);
            Method getCompoundPaddingLeftMethod = superClass.getDeclaredMethod("getCompoundPaddingLeft");
            Method getExtendedPaddingTopMethod = superClass.getDeclaredMethod("getExtendedPaddingTop");
            getVertiocalOffsetMethod.setAccessible(true);
            getCompoundPaddingLeftMethod.setAccessible(true);
            getExtendedPaddingTopMethod.setAccessible(true);
            if (drawables != null && drawables[0] != null) {
                Rect bounds = drawables[0].getBounds();
                Log.d("MultiLineEditText", bounds.toString());
                offsetX = (Integer) getCompoundPaddingLeftMethod.invoke(editText) + bounds.left;
                offsetY = (Integer) getExtendedPaddingTopMethod.invoke(editText) + (Integer) getVertiocalOffsetMethod.invoke(editText, false) + bounds.bottom;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new float[]{editText.getX() + offsetX, editText.getY() + offsetY};
    }


    public void setShowLight(boolean showLight) {
        this.showLight = showLight;
    }

    /**
     * The leading space becomes the hidden indent character, so "abc" is stored as " abc" with the
     * cursor at its end.
     */
    public void setTexts(String text){
        setMarkedText(" " + text, false);
    }

    /**
     * Assigned in initView and applied by setMarkedText when move2Start is true.
     */
    private int mutedColor;

    /**
     * Holds the view only through a WeakReference, so a queued message does not keep the view
     * alive.
     */
    private class SelectionHandler extends Handler {

        private WeakReference<MultiLineEditText> textRef;

        public SelectionHandler(WeakReference<MultiLineEditText> reference) {
            this.textRef = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            MultiLineEditText text = textRef.get();
            // Ignores the message if the view is gone or what is not 0. Otherwise it puts the
            // cursor at 1, just after the indent character.
            if (null != text && msg.what == 0) {
                text.setSelection(1);
            }
        }

    }

}
