/*
 * Holds the views of one lyric row, found by id in the inflated item view. Clicks on the whole row
 * go through OnMultiClickListener to the optional listener, along with the adapter and the
 * holder's adapter position at click time; with no listener the click is ignored.
 */
package com.ralnevia.spot.task.upload;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.OnMultiClickListener;

public class LyricHolder extends RecyclerView.ViewHolder {
    public TextView mLyricView;
    public TextView mMusicInfoView;
    public View mSeparate;
    public LinearLayout mLyricLinearLayout;
    private RecyclerView.Adapter mAdapter;
    private LyricItemClickListener mItemClickListener;

    public LyricHolder(View itemView, RecyclerView.Adapter adapter, @Nullable LyricItemClickListener listener) {
        super(itemView);

        mAdapter = adapter;
        mItemClickListener = listener;

        mLyricView = itemView.findViewById(R.id.lyric_tv);
        mMusicInfoView = itemView.findViewById(R.id.music_info_tv);
        mSeparate = itemView.findViewById(R.id.separate_line);//分割线
        mLyricLinearLayout = itemView.findViewById(R.id.lyric_ll);
        // The listener field is initialised in its declaration, which runs before this constructor
        // body, so it is already set when it is attached here.
        itemView.setOnClickListener(onMultiClickListener);
    }

    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(mAdapter, v, getAdapterPosition());
            }
        }
    };
}
