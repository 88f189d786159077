/*
 * A view holder that caches findViewById results per id and keeps an int-keyed tag store for
 * objects that must persist across binds of the same view.
 */
package com.ralnevia.spot.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final SparseArray<Object> mTags = new SparseArray<>();
    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        // A null lookup result is stored, but it still reads as missing, so an absent id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id,view);
        }
        return (T)view;
    }

    public <T> T getTag(int key) {
        return (T)mTags.get(key);
    }

    public <T> void setTag(int key, T value) {
        mTags.put(key,value);
    }
}
