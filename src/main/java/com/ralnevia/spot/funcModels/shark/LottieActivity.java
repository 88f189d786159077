/*
 * Full-screen shake animation shown after a shake has produced a nearby person. It vibrates once,
 * plays a Lottie animation (the English asset when the locale is not Chinese) and stops at the
 * first repeat. At that point it opens the info screen if SharkManager holds any persons, or shows
 * a localized toast if it holds none, and then finishes without a transition.
 */
package com.ralnevia.spot.funcModels.shark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

import java.util.LinkedHashMap;

public class LottieActivity extends BaseSharkActivity {

    @BindView(R.id.animation_view)
    LottieAnimationView mAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottie);
        ButterKnife.bind(this);

        // A single 300 ms vibration marks that the shake found someone. It runs before the
        // animation starts.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);

        LogUtil.debug("LottieActivity", "onCreate: ");

        // For a Chinese locale the animation given in the layout is used unchanged. Any other
        // locale swaps in the English asset before playback.
        if (!AppUtils.isChinese()) {
            mAnimationView.setAnimation("lottiefiles/data_en.json");
        }

        mAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            // The first repeat marks the end of one full play. Pausing here stops the loop while
            // the activity decides where to go.
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                Log.e("LottieActivity", "onAnimationRepeat: ");
                mAnimationView.pauseAnimation();
                LinkedHashMap<String, RemarkProtos.Person> personLinkedHashMap = SharkManager.getInstance().getPersons();
                LogUtil.debug("LottieActivity", "personLinkedHashMap.size() = " + personLinkedHashMap.size());
                // The count is taken at this moment, so persons added later during this run are
                // not considered here.
                if (personLinkedHashMap.size() > 0) {
                    ActivityNavigator.openOthersInfoFromNearby(LottieActivity.this);
                } else {
                    if (AppUtils.isChinese()) {
                        ToastUtils.show(R.string.shake_none_friend_txt_cn, Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(R.string.shake_none_friend_txt_en, Toast.LENGTH_LONG);
                    }
                }
                // The activity closes in both branches, and the zero animations make it vanish
                // without a transition.
                LottieActivity.this.finish();
                LottieActivity.this.overridePendingTransition(0, 0);
            }
        });
        mAnimationView.playAnimation();
    }
}
