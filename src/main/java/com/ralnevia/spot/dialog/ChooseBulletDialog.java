/*
 * Shows three bullet images in a titleless dialog and highlights the one that matches the style
 * number stored in PreferenceUtil. Tapping a slot saves that slot's style number, moves the
 * highlight, passes the number and a URL from BulletManager to the callback, and then closes the
 * dialog. The slots do not map to numbers in order: the first slot is style 2, the second is style
 * 1 and the third is style 3. onCreate and onClick must keep this same mapping.
 */
package com.ralnevia.spot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.bullet.BulletManager;
import com.ralnevia.spot.utils.ImageUtils.ImageLoader2;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.callback.ChooseBulletCallBack;

public class ChooseBulletDialog extends Dialog implements View.OnClickListener {

    private ImageView bullet1Iv;
    private ImageView bullet2Iv;
    private ImageView bullet3Iv;
    private View bullet1View;
    private View bullet2View;
    private View bullet3View;

    private Context context;

    /**
     * onClick calls this without a null check, so a null callback throws as soon as a choice is
     * made.
     */
    private ChooseBulletCallBack callback;

    private String tag = "ChooseBulletDialog";


    public ChooseBulletDialog(@NonNull Context context, ChooseBulletCallBack callback) {
        // Uses the dialog's own theme instead of the default dialog theme of the context.
        super(context, R.style.choose_bullet_dialog);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_bullet);
        bullet1View = findViewById(R.id.bullet1_view);
        bullet1View.setOnClickListener(this);
        bullet1Iv = (ImageView) findViewById(R.id.bullet1_iv);
        bullet1View.setOnClickListener(this);
        // The first slot shows the image for style 2, loaded at 30 by 30 into the first ImageView.
        ImageLoader2.loadImage(context, BulletManager.getInstance().getUrl(2),
                30, 30, bullet1Iv);

        bullet2View = findViewById(R.id.bullet2_view);
        bullet2View.setOnClickListener(this);
        bullet2Iv = (ImageView) findViewById(R.id.bullet2_iv);
        bullet2Iv.setOnClickListener(this);
        // The second slot shows the image for style 1, which matches the number that onClick saves
        // for it.
        ImageLoader2.loadImage(context, BulletManager.getInstance().getUrl(1),
                30, 30, bullet2Iv);

        bullet3View = findViewById(R.id.bullet3_view);
        bullet3View.setOnClickListener(this);
        bullet3Iv = (ImageView) findViewById(R.id.bullet3_iv);
        bullet3Iv.setOnClickListener(this);
        ImageLoader2.loadImage(context, BulletManager.getInstance().getUrl(3),
                30, 30, bullet3Iv);


        // Each branch sets all three backgrounds, so exactly one slot is highlighted. If the
        // stored style is not 1, 2 or 3, no branch runs and the layout's default backgrounds stay.
        if (PreferenceUtil.getInstance().getBulletStyle() == 2) {
            bullet1View.setBackgroundResource(R.drawable.bullet_choose);
            bullet2View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
            bullet3View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
        } else if (PreferenceUtil.getInstance().getBulletStyle() == 1) {
            bullet1View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
            bullet2View.setBackgroundResource(R.drawable.bullet_choose);
            bullet3View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
        } else if (PreferenceUtil.getInstance().getBulletStyle() == 3) {
            bullet1View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
            bullet2View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
            bullet3View.setBackgroundResource(R.drawable.bullet_choose);
        }

    }

    @Override
    public void onClick(View v) {
        // A slot's container and its image share one branch, so either view selects that slot when
        // it has this listener.
        switch (v.getId()) {
            case R.id.bullet1_view:
            case R.id.bullet1_iv:
                // The first slot saves style 2. The next time the dialog opens, onCreate reads 2
                // and highlights the first slot again.
                PreferenceUtil.getInstance().setBulletStyle(2);
                bullet1View.setBackgroundResource(R.drawable.bullet_choose);
                bullet2View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
                bullet3View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
                // The callback gets the heart URL, not the getUrl(2) value used for the icon, so
                // the two values can differ.
                callback.onChoose(2,
                        BulletManager.getInstance().getHeartUrl());
                // The dialog closes only after the preference and the callback are updated, so the
                // listener sees the new style already saved.
                dismiss();
                break;
            case R.id.bullet2_view:
            case R.id.bullet2_iv:
                PreferenceUtil.getInstance().setBulletStyle(1);
                bullet1View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
                bullet2View.setBackgroundResource(R.drawable.bullet_choose);
                bullet3View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
                // The second slot reports style 1 together with the ghost URL.
                callback.onChoose(1,
                        BulletManager.getInstance().getGhostUrl());
                dismiss();
                break;
            case R.id.bullet3_view:
            case R.id.bullet3_iv:
                PreferenceUtil.getInstance().setBulletStyle(3);
                bullet1View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
                bullet2View.setBackgroundResource(R.drawable.bullet_un_choose_bg);
                bullet3View.setBackgroundResource(R.drawable.bullet_choose);
                // The third slot reports style 3 together with the poop URL.
                callback.onChoose(3,
                        BulletManager.getInstance().getPoopUrl());
                dismiss();
                break;
            // Clicks from any other view do nothing and leave the dialog open.
            default:
                break;
        }

    }
}
