/*
 * Hosts a ViewPager of MapStylePreviewFragment pages, one for each map in UnlockMapManager's list,
 * opening at the position given in arguments. It is registered with EventBus from onCreate to
 * onDestroy, so a MapChangeEvent can push fresh use statuses into every page. It also forwards
 * activity results to the page on screen so that page's QQ listeners receive them.
 */
package com.ralnevia.spot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ItemClickListener;
import com.ralnevia.spot.adapter.MapStylePagerAdapter;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.entity.eventbus.MapChangeEvent;
import com.ralnevia.spot.unlockmap.UnlockMapManager;
import com.ralnevia.spot.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MapStylePreviewPagerFragment extends Fragment implements ItemClickListener {
    private String logTag = "MapStylePreviewPagerFragment";
    private ViewPager viewPager;
    private MapStylePagerAdapter pagerAdapter;
    private List<MapStylePreviewFragment> fragments;
    private int currentPos;

    /**
     * currentPos chooses the page shown first; without arguments it stays 0.
     */
    public static MapStylePreviewPagerFragment newInstance(int currentPos) {
        MapStylePreviewPagerFragment fragment = new MapStylePreviewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_pos", currentPos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so subscriptions cover the
        // whole fragment lifetime, including time when no view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentPos = bundle.getInt("key_pos");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_style_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.map_style_preview_view_pager);
        // Pages are built in list order, so page i shows map i; onMapChangeEvent and
        // onActivityResult both rely on this index match. A null list leaves the pager empty.
        List<UnlockMap> mapList = UnlockMapManager.getInstance().getUnlockMapList();
        fragments = new ArrayList<>();
        if (mapList != null) {
            for (int i = 0; i < mapList.size(); i++) {
                MapStylePreviewFragment fragment = MapStylePreviewFragment.newInstance(mapList.get(i));
                fragments.add(fragment);
            }
        }
        pagerAdapter = new MapStylePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPos);
        // Keeping every page alive offscreen means each page keeps its view, so setUseStatus
        // reaches all of them and not just those next to the current item.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int pos, Object tag, View view) {

    }

    @Override
    public void onViewClick(View view) {

    }

    /**
     * Updates only when the manager's list has exactly as many maps as there are pages, since only
     * then do indexes line up. For example, with 5 pages and 5 maps, page i gets
     * list.get(i).getMapStatus(); with a count mismatch nothing changes.
     */
    @Subscribe
    public void onMapChangeEvent(MapChangeEvent event) {
        int count = pagerAdapter.getCount();
        List<UnlockMap> list = UnlockMapManager.getInstance().getUnlockMapList();
        if (list != null && list.size() == pagerAdapter.getCount()) {
            for (int i = 0; i < count; i++) {
                LogUtil.verbose("debug", " -->onMapChangeEvent()  map status  mMapPreviewPagerAdapter.getItem(i) =  " + pagerAdapter.getItem(i));
                if (pagerAdapter.getItem(i) != null) {
                    MapStylePreviewFragment front = (MapStylePreviewFragment) pagerAdapter.getItem(i);
                    LogUtil.verbose("debug", " -->onMapChangeEvent()  map status  " + list.get(i).getMapStatus());
                    front.setUseStatus(list.get(i).getMapStatus());
                }
            }
        }
    }

    /**
     * The log shows currentPos, which is only the starting page; the result itself goes by
     * viewPager.getCurrentItem(), which changes as the user swipes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(logTag, "onActivityResult()---   requestCode = " + requestCode + "  **  currentPos()---   " + currentPos);
        if (fragments != null && fragments.size() > 0) {
            // Results go to the page that is showing now.
            fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
