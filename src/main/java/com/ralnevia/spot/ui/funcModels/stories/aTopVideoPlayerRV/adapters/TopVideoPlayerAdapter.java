/*
 * RecyclerView adapter that shows each UserRemarkBean in an ExoPlayerVideoHolder inflated from
 * top_video_player_item. Binding hands the holder its item, position, listener and the recycler
 * view, and records the holder by position. Attach and detach are forwarded to the holder's
 * refreshPosition and onRecycled. releaseHolders releases every recorded holder and then sets the
 * map to null.
 */
package com.ralnevia.spot.ui.funcModels.stories.aTopVideoPlayerRV.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.aViewHolders.ExoPlayerVideoHolder;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.listeners.VideoStateListener;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopVideoPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public because the activity reads it to find the visible item's user id; it is the list
     * passed in, not a copy.
     */
    public  List<UserRemarkBean>                     remarks = new ArrayList<>();
    private Context                                  context;
    private AppCompatActivity                        activity;
    private VideoStateListener                       listener;
    private RecyclerView                             recyclerView;
    /**
     * Keyed by adapter position. Binding a position again replaces its entry, and a LinkedHashMap
     * releases holders in the order their keys were first added.
     */
    private LinkedHashMap<Integer, ExoPlayerVideoHolder> holders = new LinkedHashMap<>();

    public TopVideoPlayerAdapter(AppCompatActivity activity, Context context, List<UserRemarkBean> remarks, VideoStateListener listener, RecyclerView recyclerView) {
        this.remarks = remarks;
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    /**
     * There is only one view type, so every holder is an ExoPlayerVideoHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.top_video_player_item, parent, false);

        return new ExoPlayerVideoHolder(view);
    }

    /**
     * Each time a holder comes on screen, it refreshes its position.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ExoPlayerVideoHolder) {
            ((ExoPlayerVideoHolder) holder).refreshPosition();
        }
        LogUtil.info("TopVideoPlayerAdapter", "onViewAttachedToWindow: ");
    }

    /**
     * Leaving the window, not only recycling, triggers the holder's onRecycled.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ExoPlayerVideoHolder) {
            ((ExoPlayerVideoHolder) holder).onRecycled();
        }
        LogUtil.info("TopVideoPlayerAdapter", "onViewDetachedFromWindow: ");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExoPlayerVideoHolder) {
            // Positions beyond the list, or a null list, leave the holder unbound and unrecorded.
            if (remarks != null && position < remarks.size()) {
                UserRemarkBean userRemarkBean = remarks.get(position);
                ExoPlayerVideoHolder exoPlayerVideoHolder = (ExoPlayerVideoHolder) holder;
                exoPlayerVideoHolder.bind(activity, context, position, userRemarkBean, listener, recyclerView);
                LogUtil.info("TopVideoPlayerAdapter", "onBindViewHolder: " + position);
                holders.put(position, exoPlayerVideoHolder);
            }
        }
    }

    public LinkedHashMap<Integer, ExoPlayerVideoHolder> getHolders() {
        return holders;
    }

    /**
     * A null list counts as zero items.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (remarks != null) {
            size += remarks.size();
        }
        return size;
    }

    /**
     * After the first call the map is null, so later calls skip the loop.
     */
    public void releaseHolders() {
        if (holders != null) {
            for (Map.Entry<Integer, ExoPlayerVideoHolder> integerExoPlayerVideoHolderEntry : holders.entrySet()) {
                if (integerExoPlayerVideoHolderEntry != null) {
                    integerExoPlayerVideoHolderEntry.getValue().release();
                }
            }
            holders.clear();
            holders = null;
        }
    }

}
