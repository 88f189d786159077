/*
 * Shows the freeze tutorial overlay with a close image chosen by app language, pushed down by a
 * top padding from PokeAnimUtil. It marks the guide as no longer needed at creation and reports
 * its appearance. A close tap reports the dismissal and finishes with no window transition.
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
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.report.TutorialReport;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.PokeAnimUtil;
import com.ralnevia.spot.utils.UserSession;

public class FreezeGuideActivity extends BaseActivity {
    @BindView(R.id.freeze_guide_root)
    FrameLayout freezeGuideRoot;

    @BindView(R.id.freeze_guide_close)
    ImageView freezeCloseIv;

    private String logTag = "FreezeGuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked as shown at creation, so leaving by any route still keeps the guide from being
        // needed again.
        UserSession.getInstance().setFreezeGuideNeeded(false);
        ButterKnife.bind(this);

        // Only the top padding is set; left, right and bottom are reset to zero.
        freezeGuideRoot.setPadding(0, PokeAnimUtil.getPokeAnimTopMargin(this), 0, 0);

        if (AppUtils.isChinese()){
            freezeCloseIv.setImageResource(R.drawable.button_finish_cn);
        }else {
            freezeCloseIv.setImageResource(R.drawable.button_finish_en);
        }

        TutorialReport.reportFreezeAppear();
    }

    /**
     * This handler's view ids are wired in the generated binding, which routes only the close
     * button here through a debouncing listener.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the close button is handled; any other id does nothing.
            case R.id.freeze_guide_close: {
                TutorialReport.reportFreezeGotcha();
                FreezeGuideActivity.this.finish();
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
        return R.layout.act_freeze_guide;
    }
}
