/*
 * Callback for a click on a lyric row; it receives the adapter, the clicked view and the row's
 * adapter position.
 */
package com.ralnevia.spot.task.upload;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface LyricItemClickListener<T extends RecyclerView.Adapter> {
    void onItemClick(@NonNull T adapter, @NonNull View view, int adapterPosition);
}
