/*
 * Shows a popup for several unlocked maps, titled with a map count from the MAP_NUM extra and
 * showing a preview image from MAP_PREVIEW. The count is kept in a field because the button
 * listeners read it after onCreate and pass it to their reports. Closing or going to settings
 * works as in the other map guides.
 */
package com.ralnevia.spot.act.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.report.TutorialReport;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.OnMultiClickListener;

public class MapGuideCActivity extends BaseActivity {

    /**
     * Map count read by the click listeners at tap time, so they see the value after onCreate
     * clamps it.
     */
    private int mapNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is missing.
        mapNum = getIntent().getIntExtra("MAP_NUM", 0);
        String mapPreview = getIntent().getStringExtra("MAP_PREVIEW");

        ((ImageView)findViewById(R.id.map_guide_close)).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                TutorialReport.reportMapsUnlockedCloseWindow(mapNum);
                MapGuideCActivity.this.finish();
            }
        });

        ((TextView)findViewById(R.id.map_guide_go_to_look)).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                AppUtils.isRegistered = true;
                ActivityNavigator.openSetting(MapGuideCActivity.this);
                TutorialReport.reportMapsUnlockedCheck(mapNum);
                MapGuideCActivity.this.finish();
            }
        });

        String template = getString(R.string.map_unlock_title3);
        // Counts of zero or less are raised to 1 before the title and appear report are built. For
        // example, a missing extra gives 0, which becomes 1, and the title is formatted with "1".
        if (mapNum <= 0) {
            mapNum = 1;
        }
        String title = String.format(template, "" + mapNum);
        ImageView map_preview = (ImageView)findViewById(R.id.map_preview);
        ((TextView)findViewById(R.id.map_guide_title2)).setText(title);
        // Glide keeps the original fetched data in its disk cache but bypasses the memory cache,
        // then center-crops the image into the preview view.
        Glide.with(this).load(mapPreview).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).centerCrop()).into(map_preview);

        TutorialReport.reportMapsUnlockedAppear(mapNum);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int onVideoReleased() {
        // Supplies the layout resource id for this guide.
        return R.layout.activity_map_guide_c;
    }

}
