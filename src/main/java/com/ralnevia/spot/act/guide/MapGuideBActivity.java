/*
 * Shows a popup for one unlocked map, built from two intent extras. A map name is inserted into a
 * title template, and Glide loads a preview image. The close and go-to-look buttons behave as in
 * the other map guides but send their own report events, and finish skips the window transition.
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

public class MapGuideBActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either extra may be absent; a missing name becomes an empty string in the title.
        String mapName = getIntent().getStringExtra("MAP_NAME");
        String mapPreview = getIntent().getStringExtra("MAP_PREVIEW");

        ((ImageView)findViewById(R.id.map_guide_close)).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                TutorialReport.reportOneMapUnlockedCloseWindow();
                MapGuideBActivity.this.finish();
            }
        });

        ((TextView)findViewById(R.id.map_guide_go_to_look)).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                AppUtils.isRegistered = true;
                ActivityNavigator.openSetting(MapGuideBActivity.this);
                TutorialReport.reportOneMapUnlockedCheck();
                MapGuideBActivity.this.finish();
            }
        });

        // map_unlock_title2 is a format template, and its placeholder receives the map name or an
        // empty string.
        String title = String.format(getString(R.string.map_unlock_title2), mapName == null ? "" : mapName);
        ImageView map_preview = (ImageView)findViewById(R.id.map_preview);
        ((TextView)findViewById(R.id.map_guide_title2)).setText(title);
        // Glide keeps the original fetched data in its disk cache but bypasses the memory cache,
        // then center-crops the image into the preview view.
        Glide.with(this).load(mapPreview).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).centerCrop()).into(map_preview);

        TutorialReport.reportOneMapUnlockedAppear();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int onVideoReleased() {
        // Supplies the layout resource id for this guide.
        return R.layout.activity_map_guide_b;
    }

}
