package com.ralnevia.spot.fragment;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.act.setting.MapStylePreviewActivity;
import com.ralnevia.spot.act.setting.Screens;
import com.ralnevia.spot.act.setting.SettingActivity;
import com.ralnevia.spot.adapter.MapStylePagerAdapter;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.unlockmap.UnlockMapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapChooseFragmentTest {

    /** The settings list the maps the backend sent; using an unlocked one sets using_map on the backend and main's map takes its style. */
    @Test
    public void unlockedMapChosenInSettingsBecomesUsingMap() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000012", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = ChatFragmentTest.openMain();
        MapboxMap map = MainScreen.map(main);
        assertEquals("asset://mapstyle/style.json", map.getStyleUrl());
        TestBackend.idleUntil(() -> {
            List<UnlockMap> maps = UnlockMapManager.getInstance().getUnlockMapList();
            return maps.size() == 4 && maps.get(1).getMapStyleFile() != null;
        }, 30000);

        SettingActivity settings = Screens.settings(main);
        RecyclerView list = settings.findViewById(R.id.settings_map_list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Midnight", text(list, 1, R.id.setting_item_map_style_name));
        assertEquals(settings.getString(R.string.map_un_lock), text(list, 1, R.id.setting_item_map_use_status));
        assertEquals("Green fields everywhere", text(list, 2, R.id.setting_item_map_use_status));
        list.getChildAt(1).performClick();
        MapStylePreviewActivity preview = Screens.next(settings, MapStylePreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.map_style_preview_view_pager);
        ((MapStylePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.map_preview_use_status).performClick();
        TestBackend.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000);
        assertEquals(2L, me.api().sync("en", "android", "1").execute().body().getUser().getUsingMap().getId());
        UnlockMap midnight = UnlockMapManager.getInstance().getUnlockMapByMapId(2);
        assertEquals(2L, midnight.getMapStatus());
        assertEquals(Uri.fromFile(new File(midnight.getMapStyleFile())).toString(), map.getStyleUrl());
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
