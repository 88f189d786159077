/*
 * Feeds invite cards to the slide gallery. The constructor fetches the invite list from
 * InviteManager and shuffles it so card order varies between openings. It then sends one entry
 * report naming the first card's type, with a label chosen by mode. The adapter claims a fixed
 * 5000 positions and maps each onto the list by remainder, so a short list repeats around the
 * gallery.
 */
package com.ralnevia.spot.gameplay.funcModels.slideCard.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.slideCard.viewHolders.SmoothItemViewHolder;
import com.ralnevia.spot.invite.InviteManager;
import com.ralnevia.spot.invite.bean.BaseInviteData;
import com.ralnevia.spot.invite.bean.PopupInviteData;
import com.ralnevia.spot.report.TutorialReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlideCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<BaseInviteData> items = new ArrayList<>();
    private Context context;
    private Activity activity;
    private int mode = 0;

    public SlideCardAdapter(Context context, Activity activity, int mode) {
        this.context = context;
        this.activity = activity;
        this.mode = mode;
        // The list may be null; every later use checks for that.
        items = InviteManager.getInstance().getInviteList(16);
        if (items != null) {
            Collections.shuffle(items);
        }
        reportEntry();
    }

    private void reportEntry() {
        if (null != items && !items.isEmpty()) {
            BaseInviteData data = items.get(0);
            String dataType = data.getDcTypeName();
            // Mode 0 and mode 1 send different labels; any other mode sends nothing.
            switch (mode) {
                case 0:
                    TutorialReport.reportIdentifyFriendsAppear("\u6dfb\u52a0\u670b\u53cb\u4e2d\u70b9\u5f00", dataType);
                    break;
                case 1:
                    TutorialReport.reportIdentifyFriendsAppear("\u81ea\u52a8\u5f39\u5f00", dataType);
                    break;
                default:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.a_smooth_slide_item, parent, false);
        return new SmoothItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With no items, holders stay unbound even though getItemCount still reports 5000.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (holder instanceof SmoothItemViewHolder) {
            // Example: with 3 items, position 2501 gives 2501 % 3 = 2, the third item.
            int realPosition = position % items.size();
            BaseInviteData data = items.get(realPosition);
            // Items of other BaseInviteData types leave the holder as it was, which may still show
            // a recycled card.
            if (data instanceof PopupInviteData) {
                ((SmoothItemViewHolder) holder).bind(context, activity, (PopupInviteData) data, mode);
            }
        }
    }

    // Large count so the cards appear to loop endlessly.
    @Override
    public int getItemCount() {
        // Half of 10000 is 5000, so SlideActivity's start at 2500 sits mid-range.
        return 10000 / 2;
    }
}
