/*
 * Supplies one ATopPlayVideoFragment per VideoRemarkList, creating each fragment from the list
 * entry at its position.
 */
package com.ralnevia.spot.ui.funcModels.stories.aTopVideoPlayerFragment.viewPagers;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerFragment.fragments.ATopPlayVideoFragment;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.VideoRemarkList;

import java.util.ArrayList;
import java.util.List;

public class TopVideoPagerAdapter extends FragmentPagerAdapter {

    private List<VideoRemarkList> remarks = new ArrayList<>();

    /**
     * The given list is kept as is, so a null list gives zero pages.
     */
    public TopVideoPagerAdapter(FragmentManager fm, List<VideoRemarkList> remarks) {
        super(fm);
        this.remarks = remarks;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (remarks != null) {
            size += remarks.size();
        }
        return size;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no stored fragment for the position, so
        // an existing page keeps the VideoRemarkList it was created with.
        return ATopPlayVideoFragment.newInstance(remarks.get(position));
    }
}
