/*
 * Callback pair for list taps: one per row with position and data, one per view.
 */
package com.ralnevia.spot.adapter;

import android.view.View;

public  interface ItemClickListener<T> {

    /** 列表的item点击事件处理*/
    void onItemClick(int position, T t, View view);

    /** 列表的view点击事件处理*/
    void onViewClick(View view);
}
