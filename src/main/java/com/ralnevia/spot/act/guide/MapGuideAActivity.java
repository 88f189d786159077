/*
 * Shows a map guide popup that records today's date against the current map id when it opens. The
 * close button reports and finishes. The other button sets AppUtils.isRegistered, opens settings
 * through ActivityNavigator, reports and finishes. Both paths finish with no window transition.
 */
package com.ralnevia.spot.act.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.report.TutorialReport;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.UserSession;

public class MapGuideAActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded at creation rather than on a button tap, so the popup counts as shown for this
        // map and day even if dismissed with the back key.
        UserSession.getInstance().setMapGuideShown(UserSession.getInstance().getMapId(), AppUtils.getTodayDate());

        ((ImageView)findViewById(R.id.map_guide_close)).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                TutorialReport.reportMoMapsCloseWindow();
                MapGuideAActivity.this.finish();
            }
        });

        ((TextView)findViewById(R.id.map_guide_go_to_look)).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The flag is set before openSetting is called, so it is already true when the
                // settings screen starts.
                AppUtils.isRegistered = true;
                ActivityNavigator.openSetting(MapGuideAActivity.this);
                TutorialReport.reportMoMapsCheck();
                MapGuideAActivity.this.finish();
            }
        });

        TutorialReport.reportMoMapsAppear();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int onVideoReleased() {
        // Supplies the layout resource id for this guide.
        return R.layout.activity_map_guide_a;
    }

}
