/*
 * Looks up the two views of a MutualFriendAdapter.MutualFriendViewHolder row and stores them in
 * its fields, then clears them on unbind. The constructor must run before unbind, and unbind may
 * run only once.
 */
package com.ralnevia.spot.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MutualFriendAdapter$MutualFriendViewHolder_ViewBinding implements Unbinder {

    private MutualFriendAdapter.MutualFriendViewHolder target;

    @UiThread
    public MutualFriendAdapter$MutualFriendViewHolder_ViewBinding(MutualFriendAdapter.MutualFriendViewHolder holder, View view) {
        this.target = holder;
        // findRequiredViewAsType throws, naming the field, if the id is absent from the row or its
        // view is of another type, so a layout mismatch shows up when the row is bound.
        holder.mCircleImageView = Utils.findRequiredViewAsType(view, R.id.mutual_friend_img, "field 'mCircleImageView'", CircleImageView.class);
        holder.nickNameTv = Utils.findRequiredViewAsType(view, R.id.mutual_friend_nick_name, "field 'nickNameTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MutualFriendAdapter.MutualFriendViewHolder holder= this.target;
        // A second unbind finds target already cleared and throws rather than silently doing
        // nothing.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target= null;
            holder.mCircleImageView = null;
            holder.nickNameTv = null;
        }
    }
}
