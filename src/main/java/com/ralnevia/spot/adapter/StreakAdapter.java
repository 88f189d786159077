/*
 * Shows a RecyclerView list of streak entries in which type 0 is a header row and any other type
 * is a streak row. onCreateViewHolder picks the holder by view type and gives it a click handler
 * that passes the clicked position and entry to an optional listener. onBindViewHolder fills only
 * streak rows. Type 2 rows show a friend's avatar, nickname and streak count, with a fire icon
 * chosen from the time left before the streak's extinguish timestamp. Type 1 rows show an icon, a
 * name and an arrow instead.
 */
package com.ralnevia.spot.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.entity.contact.StreakInfo;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.widget.RoundImageView;

import java.util.List;

public class StreakAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "e";

    private Context context;
    private List<StreakInfo> streaks;
    private ItemClickListener<StreakInfo> listener;

    public void setListener(ItemClickListener<StreakInfo> listener) {
        this.listener = listener;
    }

    public StreakAdapter(Context context, List<StreakInfo> streaks) {
        this.context = context;
        this.streaks = streaks;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 becomes view type 0 (header), and every other type, such as 1 or 2, becomes view
        // type 1 (streak row).
        return streaks.get(position).getType() == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = HeaderViewHolder.create(context, parent);
        } else {
            holder = StreakViewHolder.create(context, parent);
        }
        // The position is read when the click happens, not captured here, because the holder is
        // reused for other positions as the list scrolls.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                int position = holder.getAdapterPosition();
                // -1 is RecyclerView's NO_POSITION, which is returned while the holder is not
                // bound to an adapter position.
                if (position != -1 && listener != null && streaks != null) {
                    listener.onItemClick(position, streaks.get(position), view);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StreakInfo streakInfo = streaks.get(position);
        // Header rows have nothing to bind. Any non-zero type is cast to StreakViewHolder, which
        // matches the holder that onCreateViewHolder created for view type 1.
        if (streakInfo.getType() != 0) {
            ((StreakViewHolder) holder).bind(streakInfo);
        }
    }

    @Override
    public int getItemCount() {
        return streaks != null ? streaks.size() : 0;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {


        public static HeaderViewHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_streak_header, parent, false);
            return new HeaderViewHolder(view);
        }

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class StreakViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private RoundImageView avatar;
        private TextView nameView;
        private TextView tagView;
        private ImageView arrowView;

        public static StreakViewHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_streak_list, parent, false);
            return new StreakViewHolder(view);
        }

        public StreakViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatar = itemView.findViewById(R.id.iv_user_head_portrait);
            nameView = itemView.findViewById(R.id.tv_name);
            tagView = itemView.findViewById(R.id.daily_contact_tag);
            arrowView = itemView.findViewById(R.id.daily_contact_arrow);
        }

        public void bind(StreakInfo streakInfo) {
            // Type 1 rows show a static icon and name, with the arrow visible and the streak tag
            // hidden. Any other non-zero type besides 2 changes nothing in bind.
            if (streakInfo.getType() == 1) {
                Glide.with(context).load(streakInfo.getIconRes())
                        .into(avatar);
                nameView.setText(streakInfo.getName());
                tagView.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
            }

            if (streakInfo.getType() == 2) {
                Friends friend = streakInfo.getFriends();
                if (friend == null) return;

                nameView.setText(friend.getNickname());


                //渲染UI
                Glide.with(context)
                        .load(friend.getProfile_photo())
                        .into(avatar);

                tagView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);

                long fire = friend.getFire(); //streak天数
                long fire_extinguish_at = friend.getFire_extinguish_at();  //extingush_at 时间戳（秒）
                // A zero streak always shows 0 with the grey icon, whatever the extinguish time.
                if (fire==0) { //灰色
                    showFire(0,R.drawable.ic_fire_small_bw);
                } else {
                    //剩余时间
                    long now = System.currentTimeMillis()/1000;
                    // The extinguish timestamp is in seconds, so now was converted from
                    // milliseconds first. diff_time is the number of seconds left before the
                    // streak goes out.
                    long diff_time = fire_extinguish_at - now;
                    DebugLogStub.log(TAG, "getStreakType()---   diff_time = " + diff_time);
                    // An expired streak shows 0 greyed. With up to 6 * 60 * 60 = 21600 seconds
                    // left, the row shows the count with the filler icon; with more time, the full
                    // colour icon. For example, fire 12 with 10800 seconds left shows 12 with the
                    // filler icon.
                    if (diff_time <= 0) { //灰色
                        showFire(0,R.drawable.ic_fire_small_bw);
                    } else if (0 < diff_time && diff_time <= 6 * 60 * 60) { //填充中
                        //填充中---渲染UI
                        showFire(fire,R.drawable.filler);
                    } else {
                        //彩色
                        showFire(fire,R.drawable.ic_fire_small);
                    }
                }
            }
        }

        /**
         * 渲染火焰数据
         */
        public void showFire(long streak, int resId){
            tagView.setText(streak+"");
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            // setCompoundDrawables uses the drawable's existing bounds, so the icon is sized here
            // to 20dp square in pixels before it is placed left of the count.
            drawable.setBounds(0, 0, DensityUtils.dpToPx(context,20.0F), DensityUtils.dpToPx(context,20.0F));
            tagView.setCompoundDrawables(drawable,null,null,null);
        }
    }
}
