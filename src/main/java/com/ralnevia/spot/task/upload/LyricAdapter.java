/*
 * Shows lyric search results in a RecyclerView, one row per LyricData, with the highlighted lyric
 * text and a "singer - title" line. setDataList replaces or appends rows, onDismiss empties the
 * list, and getData reads one row back. Clicks on a row's lyric layout go to the listener passed
 * to the constructor. Clicks on the row view itself are handled by LyricHolder, using the listener
 * set through setmItemListener.
 */
package com.ralnevia.spot.task.upload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.R;

import java.util.ArrayList;
import java.util.List;

public class LyricAdapter extends RecyclerView.Adapter<LyricHolder> {
    private Context mContext;
    /**
     * Listener for whole-row clicks; it is handed to each holder when the holder is created, so
     * holders created before a later setmItemListener call keep the earlier listener.
     */
    private LyricItemClickListener mItemListener;
    private List<LyricData> mLyricDataList = new ArrayList<>();
    private LyricItemClickListener mLyricItemClickListener;

    public LyricAdapter(Context context, LyricItemClickListener listener) {
        mContext = context;
        mLyricItemClickListener = listener;
    }

    /**
     * A null list is ignored entirely; otherwise fromScratch true replaces the rows and false
     * appends, so 5 rows plus 3 with fromScratch false gives 8.
     */
    public void setDataList(List<LyricData> lyricDataList, boolean fromScratch) {
        if (lyricDataList != null) {
            if (fromScratch) {
                mLyricDataList.clear();
            }
            mLyricDataList.addAll(lyricDataList);
            notifyDataSetChanged();
        }
    }

    public void onDismiss() {
        if (mLyricDataList != null) {
            mLyricDataList.clear();
        }
        notifyDataSetChanged();
    }

    public void setmItemListener(@Nullable LyricItemClickListener mItemListener) {
        this.mItemListener = mItemListener;
    }

    @NonNull
    @Override
    public LyricHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //设置RecyclerView的Item的样式
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_lyric_item, parent, false);
        LyricHolder lyricHolder = new LyricHolder(v, this, mItemListener);

        return lyricHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final LyricHolder holder, int pos) {
        final int position = pos;
        LyricData data = mLyricDataList.get(position);
        holder.mLyricView.setText(data.mRichLyric);
        // Shown as "singer - title", so singer A and title B give "A - B".
        String infoString = data.mData.getSinger() + " - ";//singer
        infoString += data.mData.getTitle();//title
        holder.mMusicInfoView.setText(infoString);

        // The separator line is hidden only under the last row.
        if (position == getItemCount() -1) {
            holder.mSeparate.setVisibility(View.GONE);
        } else {
            holder.mSeparate.setVisibility(View.VISIBLE);
        }

        // The constructor's listener gets the position captured when this row was bound, unlike
        // the holder's own click, which reads the adapter position at click time.
        holder.mLyricLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLyricItemClickListener.onItemClick(LyricAdapter.this, holder.itemView, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mLyricDataList == null ? 0 : mLyricDataList.size();
    }

    /**
     * Returns null for an index at or past the end of the list.
     */
    public LyricData getData(int position) {
        if (mLyricDataList != null && position < mLyricDataList.size()) {
            return mLyricDataList.get(position);
        }
        return null;
    }
}
