/*
 * Shows a looping Lottie guide with a close button whose image follows the app language, and
 * reports its appearance and dismissal through TutorialReport. ButterKnife binds the views, and
 * finish stops the animation, sets AppUtils.isLocationReady and closes without a window
 * transition.
 */
package com.ralnevia.spot.act.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.report.TutorialReport;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.UserSession;

public class BulletGuideActivity extends BaseActivity {
    @BindView(R.id.bullet_guide_anim)
    LottieAnimationView mLottieAnimationView;

    @BindView(R.id.bullet_guide_close)
    ImageView closeIv;

    private String logTag = "BulletGuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide is marked as no longer needed at creation, before any user action, so it
        // counts as shown even if the user leaves with the back key.
        UserSession.getInstance().setBulletGuideNeeded(false);
        // Binding runs after super.onCreate because the generated binding's required-view lookups
        // throw if the views are not yet in the window.
        ButterKnife.bind(this);

        mLottieAnimationView.loop(true);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialReport.reportAimGotcha();
                BulletGuideActivity.this.finish();
            }
        });

        if (AppUtils.isChinese()){
            closeIv.setImageResource(R.drawable.button_finish_cn);
        }else {
            closeIv.setImageResource(R.drawable.button_finish_en);
        }

        TutorialReport.reportAimAppear();
    }

    @Override
    public void finish() {
        // Stops the looping animation before closing. Every finish, whether from the close button
        // or the back key, sets isLocationReady and sends the change-ammo report, so a close tap
        // sends both reportAimGotcha and this report.
        mLottieAnimationView.loop(false);
        mLottieAnimationView.cancelAnimation();
        AppUtils.isLocationReady = true;

        TutorialReport.reportChangeAmmoGotcha();
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int onVideoReleased() {
        // Supplies the layout resource id for this guide.
        return R.layout.act_bullet_guide;
    }
}
