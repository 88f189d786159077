/*
 * Extends the IM input box so its text can start with an emoji badge: a prefix of "@" plus two
 * spaces, where the first space is drawn as a circle-cropped image loaded by Glide. showEmojiSpan
 * builds that prefix once the image arrives and then sets emojiShown and emojiInfo. The overridden
 * setText clears both, and the delete-key listener drops them after selecting the prefix.
 * onPreDraw keeps the cursor behind the prefix, and getContents returns the text with the
 * three-character prefix removed while the badge is shown. Each change of the flag is reported to
 * the registered listener.
 */
package com.ralnevia.spot.aa.funcModels.ui.editText;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.ralnevia.spot.widget.IMInputEditText;

public class EmojiCustomEditText extends IMInputEditText {

    /**
     * Kept for the Glide.with call in showEmojiSpan.
     */
    private Context context;
    /**
     * While true, the first three characters of the text are the "@" prefix with the image on
     * index 1. It becomes true only in the Glide callback and is cleared by setText and by
     * deleting the prefix.
     */
    private boolean emojiShown = false;
    /**
     * The last image delivered by Glide, sized and wrapped in the ImageSpan.
     */
    private Drawable drawable;
    private EmojiInfo emojiInfo;
    private EmojiChangeListener emojiChangeListener = null;


    public EmojiCustomEditText(Context context) {
        super(context);
        initContext(context);

    }

    public EmojiCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public EmojiCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);

    }

    @Override
    public boolean onPreDraw() {
        boolean onPredraw = super.onPreDraw();
        // Offsets 1 and 2 lie inside "@  ", and checking before every frame moves such a cursor to
        // 3 before it is ever shown.
        int start = getSelectionStart();
        // keep the cursor out of the "@ " emoji prefix
        if (emojiShown) {
            if(start == 1 || start == 2){
                setSelection(3);
            }
        }
        return onPredraw;
    }

    private void initContext(Context context) {
        this.context = context;
        initKeyListener();
    }

    private void initKeyListener() {

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only DEL is examined and false is always returned, so the widget still performs
                // its own delete after this listener runs.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    String text = getText().toString().trim();
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        Log.e("EmojiCustomEditText", "onKey: " + text.length() + " getAction " + event.getAction());
                        // With the cursor right after the prefix (offset 3), selecting 0..3 makes
                        // the default delete that follows remove the whole prefix, image included,
                        // in one keystroke. The flag and info are cleared here because that delete
                        // does not pass through the setText override.
                        if(text.startsWith("@") && emojiShown && getSelectionStart() == 3){
                            setSelection(0, 3);
                            emojiShown = false;
                            emojiInfo = null;
                            if(null != emojiChangeListener){
                                emojiChangeListener.onEmojiChanged(emojiShown);
                            }
                        }
                    }

                }

                return false;
            }
        });


    }

    public boolean isEmojiShown() {
        return emojiShown;
    }

    public boolean hasEmojiSpan() {
        return emojiShown;
    }

    public EmojiChangeListener getmEmojiChangeListener() {
        return emojiChangeListener;
    }

    public void setmEmojiChangeListener(EmojiChangeListener mEmojiChangeListener) {
        this.emojiChangeListener = mEmojiChangeListener;
    }

    /**
     * Text and flags change only inside the Glide callback, so the badge appears after the image
     * has loaded, not when this method returns.
     */
    public void showEmojiSpan(final EmojiInfo info,final String content) {
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(info.imageUrl).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
                drawable = resource;
                if (null != EmojiCustomEditText.this.drawable) {
                    String text = "@  " + (emojiShown ? content : content);
                    // When a badge is already shown, its prefix is replaced rather than doubled
                    // and content is ignored: for "@  hi" the new text is "@  hi" with a fresh
                    // image, and with nothing after the prefix it is just "@  ".
                    if(emojiShown){
                        text = getText().toString().trim();
                        if(text.length() > 3){
                            text = "@  " + text.substring(3).trim();
                        }else{
                            text =  "@  ";
                        }
                    }
                    SpannableString spannableString = new SpannableString(text);
                    // The image is a fixed 50x50 pixels. The span covers index 1, the first of the
                    // two spaces, so "@" and the second space stay plain characters.
                    EmojiCustomEditText.this.drawable.setBounds(0, 0, 50, 50);
                    spannableString.setSpan(new ImageSpan(EmojiCustomEditText.this.drawable), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(spannableString);
                    setSelection(getText().toString().trim().length());
                    // These must follow setText, because the override below resets emojiShown and
                    // emojiInfo. The listener therefore hears false from setText and then true
                    // here.
                    emojiInfo = info;
                    emojiShown =  true;
                    if(null != emojiChangeListener){
                        emojiChangeListener.onEmojiChanged(emojiShown);
                    }
                }
            }
        });
    }

    public EmojiInfo getEmojiInfo() {
        return emojiInfo;
    }

    /**
     * For "@  hello" with the badge shown this gives "hello", and three characters or fewer give
     * "". Without a badge the whole trimmed text is returned.
     */
    public String getContents(){
        String text = "";
        if(emojiShown){
            text = getText().toString().trim();
            text = text.length() > 3 ? text.substring(3).trim() : "";
        }else{
            text = getText().toString().trim();
        }
        return text;
    }

    /**
     * Every replacement of the text, including the one made in showEmojiSpan, clears the badge
     * state and notifies the listener.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.emojiShown = false;
        this.emojiInfo = null;
        if(null != emojiChangeListener){
            emojiChangeListener.onEmojiChanged(emojiShown);
        }
    }

    public interface EmojiChangeListener{
        public void onEmojiChanged(boolean emojiShown);
    }

    /**
     * Immutable description of the chosen emoji. It is held in emojiInfo while the badge is shown,
     * and imageUrl is what showEmojiSpan loads.
     */
    public static class EmojiInfo {
        public final long emojiId;
        public final String name;
        public final String imageUrl;

        public EmojiInfo(long emojiId, String name, String imageUrl) {
            this.emojiId = emojiId;
            this.name = name;
            this.imageUrl = imageUrl;
        }
    }


}
