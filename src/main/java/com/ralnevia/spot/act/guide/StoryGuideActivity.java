/*
 * Shows the story tutorial overlay, whose close button and content image both follow the app
 * language. It marks the guide as no longer needed at creation, offsets the root with a padding,
 * and reports its appearance. A close tap reports the dismissal and finishes with no window
 * transition.
 */
package com.ralnevia.spot.act.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.DensityUtils;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.report.TutorialReport;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.PokeAnimUtil;
import com.ralnevia.spot.utils.UserSession;

public class StoryGuideActivity extends BaseActivity {
    @BindView(R.id.story_guide_root)
    FrameLayout storyGuideRoot;

    @BindView(R.id.story_guide_close)
    ImageView storyGuideCloseIv;

    @BindView(R.id.story_guide_content)
    ImageView storyGuideContentIv;

    private String logTag = "FreezeGuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked as shown at creation, so leaving by any route still keeps the guide from being
        // needed again.
        UserSession.getInstance().setStoryGuideNeeded(false);
        ButterKnife.bind(this);

        // The left padding is 6 dp converted to pixels for this screen's density. The top padding
        // comes from PokeAnimUtil, and right and bottom are zero.
        storyGuideRoot.setPadding(DensityUtils.dpToPx(this,6f), PokeAnimUtil.getPokeAnimTopMargin(this), 0, 0);

        // The close button and the content image switch between the Chinese and English drawables
        // together, so the overlay never mixes languages.
        if (AppUtils.isChinese()){
            storyGuideCloseIv.setImageResource(R.drawable.button_finish_cn);
            storyGuideContentIv.setImageResource(R.drawable.popup_story_cn);
        }else {
            storyGuideCloseIv.setImageResource(R.drawable.button_finish_en);
            storyGuideContentIv.setImageResource(R.drawable.popup_story_en);
        }

        TutorialReport.reportMyDayAppear();
    }

    /**
     * This handler's view ids are wired in the generated binding, which routes only the close
     * button here through a debouncing listener.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the close button is handled; any other id does nothing.
            case R.id.story_guide_close: {
                TutorialReport.reportMyDayGotcha();
                StoryGuideActivity.this.finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void finish() {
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
        return R.layout.act_story_guide;
    }
}
