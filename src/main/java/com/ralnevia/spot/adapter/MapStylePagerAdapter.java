/*
 * Supplies a ViewPager with map style preview fragments held in a caller-supplied list, returning
 * the fragment at each page position.
 */
package com.ralnevia.spot.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralnevia.spot.fragment.MapStylePreviewFragment;

import java.util.List;

public class MapStylePagerAdapter extends FragmentStatePagerAdapter {

    List<MapStylePreviewFragment> fragments;
    public MapStylePagerAdapter(FragmentManager fm, List<MapStylePreviewFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of failing.
        return fragments != null ? fragments.size() : 0;
    }
}
