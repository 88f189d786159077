/*
 * Reports visibility changes delivered through setUserVisibleHint to subclasses, calling loadData
 * on every switch to visible and recording the current state in userVisible.
 */
package com.ralnevia.spot.fragment;

import android.support.v4.app.Fragment;

/***
 * 懒加载fragment
 */

public abstract class LazyFragment extends Fragment {

    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass instead of trusting the argument, so userVisible
        // always matches what the base Fragment stored.
        if (getUserVisibleHint()) {
            this.userVisible = true;
            onUserVisible();
        } else {
            this.userVisible = false;
            onUserInvisible();
        }
    }

    /**
     * Subclasses overriding this must call super or load data themselves, otherwise loadData is no
     * longer triggered.
     */
    protected void onUserVisible() {
        loadData();
    }

    protected void onUserInvisible(){}

    public abstract void loadData();
}
