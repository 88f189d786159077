/*
 * Adapter that lists map styles. setUnlockMaps replaces the whole list and redraws it. Each row
 * shows the map's name and icon, plus a status label, label colour and frame chosen from its map
 * status. Row taps pass through an OnMultiClickListener to the ItemClickListener with the row's
 * current adapter position. Only the first row gets a left margin, and that margin is reset on
 * every bind.
 */
package com.ralnevia.spot.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.DensityUtils;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.widget.RoundImageView;

import java.util.List;

public class UnlockMapAdapter extends RecyclerView.Adapter {

    /**
     * Null until setUnlockMaps is called; until then getItemCount returns 0, so no row is bound.
     */
    private List<UnlockMap> unlockMaps;
    private ItemClickListener itemClickListener;
    private Context context;

    public UnlockMapAdapter(Context context,ItemClickListener listener) {
        this.itemClickListener = listener;
        this.context = context;
    }

    /**
     * The list is kept by reference, and every call redraws all rows.
     */
    public void setUnlockMaps(List<UnlockMap> unlockMaps) {
        this.unlockMaps = unlockMaps;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MapStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The click listener is set once per holder, not on each bind. It reads the position when
        // the tap happens, so it stays correct after items move.
        final MapStyleViewHolder holder = MapStyleViewHolder.create(context,parent, itemClickListener);
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                int p = holder.getAdapterPosition();
                // RecyclerView reports NO_POSITION while a row is being removed or its data awaits
                // a layout pass; such taps are dropped.
                if (p != RecyclerView.NO_POSITION && itemClickListener != null) {
                    // The item argument is always null here, so the listener must use p to index
                    // the list.
                    itemClickListener.onItemClick(p, null, v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MapStyleViewHolder styleViewHolder = (MapStyleViewHolder) holder;
        styleViewHolder.bind(unlockMaps.get(position));

        // Margins are set on every bind because a recycled row keeps its previous params. The else
        // branch clears the 10dp margin a row had when it was first in the list.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // Only the first item gets a left margin
        if (position==0){
            params.leftMargin= DensityUtils.dp2px(context,10.0F);
        }else {
            params.leftMargin= DensityUtils.dp2px(context,0.0F);
        }

        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return unlockMaps != null ? unlockMaps.size() : 0;
    }

    public static class MapStyleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private RoundImageView iconView;
        private TextView statusView;
        private ImageView coverView;
        private ItemClickListener listener;
        private Context context;

        /**
         * The context argument is used to inflate the row; the holder stores its own context from
         * the inflated view.
         */
        public static MapStyleViewHolder create(final Context context, ViewGroup parent, final ItemClickListener listener) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_setting_my_map, parent, false);
            return new MapStyleViewHolder(view, listener);
        }

        public MapStyleViewHolder(final View itemView, final ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            nameView = itemView.findViewById(R.id.setting_item_map_style_name);
            iconView = itemView.findViewById(R.id.item_map_style_img);
            statusView = itemView.findViewById(R.id.setting_item_map_use_status);
            coverView = itemView.findViewById(R.id.item_map_style_cover);
            context = itemView.getContext();
        }

        public void bind(UnlockMap unlockMap) {
            nameView.setText(unlockMap.getName());
            Glide.with(context).load(unlockMap.getIcon()).into(iconView);
            // 2: in use, 1: unlocked, 0: locked
            long status = unlockMap.getMapStatus();
            // A status other than 0, 1 or 2 matches no branch and leaves the label, colour and
            // frame unchanged.
            if (status==2L){
                statusView.setText(context.getString(R.string.map_in_use));
                statusView.setTextColor(ContextCompat.getColor(context,R.color.map_in_use_color));
                coverView.setImageResource(R.drawable.asset_mapframe_inuse);
            }else if (status==1L){
                statusView.setText(context.getString(R.string.map_un_lock));
                statusView.setTextColor(ContextCompat.getColor(context,R.color.map_not_use_color));
                coverView.setImageResource(R.drawable.asset_mapframe_normal);
            }else if (status==0L){
                // Locked maps show the map's own message text instead of a fixed string.
                statusView.setText(unlockMap.getMessage());
                statusView.setTextColor(ContextCompat.getColor(context,R.color.map_not_use_color));
                coverView.setImageResource(R.drawable.asset_mapframe_locked);
            }

        }

    }

}
