/*
 * Shows mutual friends in a RecyclerView, one row per CommonFriendBean, with an avatar loaded
 * through Glide and a nickname. The adapter keeps the caller's list by reference rather than
 * copying it. RecyclerView's create and bind callbacks forward to typed helpers, which inflate
 * item_mutual_friend and fill a MutualFriendViewHolder.
 */
package com.ralnevia.spot.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ralnevia.spot.R;
import com.ralnevia.spot.entity.commonfriend.CommonFriendBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MutualFriendAdapter extends RecyclerView.Adapter {
    private List<CommonFriendBean> friends;
    private Context context;
    public MutualFriendAdapter(List<CommonFriendBean> userRemarkBeanList, Context context) {
        this.friends = userRemarkBeanList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns a MutualFriendViewHolder whatever the
        // viewType.
        bindHolder((MutualFriendViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public MutualFriendViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mutual_friend, parent, false);
        return new MutualFriendViewHolder(view);
    }

    public void bindHolder(@NonNull MutualFriendViewHolder holder, int position) {
        holder.bind(friends.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return friends != null ? friends.size() : 0;
    }


    public static class MutualFriendViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.mutual_friend_img)
        CircleImageView mCircleImageView;

        @BindView(R.id.mutual_friend_nick_name)
        TextView nickNameTv;

        public MutualFriendViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching view binding class, so bind must not
            // be called before the constructor finishes.
            ButterKnife.bind(this, itemView);
        }

        public void bind(CommonFriendBean friendBean) {
            Glide.with(mCircleImageView.getContext()).load(friendBean.getUserHead()).into(mCircleImageView);
            nickNameTv.setText(friendBean.getUserNick());
        }
    }
}
