/*
 * Shows a one-screen explanation made of an image and a Lottie animation, and closes when the
 * understand text is tapped. onCreate inflates the layout, binds the views, reports the visit,
 * replaces the assets for non-Chinese languages, then applies the user's saved language.
 */
package com.ralnevia.spot.aa.funcModels.addFriendPop;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.report.FriendRelationshipReport;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.UserSession;

public class BombAddFriendActivity extends BaseSharkActivity {

    @BindView(R.id.bomb_add_friend_iv)
    ImageView mBombAddFriendIv;
    @BindView(R.id.bomb_add_friend_understand_tv)
    TextView mBombAddFriendUnderstandTv;
    @BindView(R.id.bomb_add_animation_view)
    LottieAnimationView mBombAddAnimationView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bomb_add_friend);
        ButterKnife.bind(this);
        FriendRelationshipReport.reportEnterBumpIntro();
        // The English image and animation replace the layout's own only when AppUtils.isChinese is
        // false.
        if (!AppUtils.isChinese()) {
            mBombAddFriendIv.setImageResource(R.drawable.asset_bumpo_tip_en);
            mBombAddAnimationView.setAnimation("lottiefiles/data_en.json");
        }
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());
    }


    @OnClick(R.id.bomb_add_friend_understand_tv)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wraps the base context with the session language before the activity uses it, so
        // resources resolve in that language; onCreate applies the same language again through
        // changeAppLanguage2.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, UserSession.getInstance().getLanguage()));
    }
}
