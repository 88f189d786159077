/*
 * Looks up the four story views of a UserStoryAdapter.FriendStoryViewHolder row and stores them in
 * its fields, then clears them on unbind. MeStoryViewHolder extends FriendStoryViewHolder, so its
 * constructor runs this same binding. The me-story layout must therefore carry these four ids as
 * well, or binding throws.
 */
package com.ralnevia.spot.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.widget.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserStoryAdapter$FriendStoryViewHolder_ViewBinding implements Unbinder {
    private UserStoryAdapter.FriendStoryViewHolder target;

    @UiThread
    public UserStoryAdapter$FriendStoryViewHolder_ViewBinding(UserStoryAdapter.FriendStoryViewHolder holder, View view) {
        this.target = holder;
        holder.storyImageRoot = Utils.findRequiredViewAsType(view, R.id.story_image_root, "field 'storyImageRoot'", FrameLayout.class);
        holder.ivStoryImage = Utils.findRequiredViewAsType(view, R.id.iv_story_image, "field 'ivStoryImage'", RoundImageView.class);
        holder.headPortraintBg = Utils.findRequiredViewAsType(view, R.id.head_portraint_bg, "field 'headPortraintBg'", ImageView.class);
        holder.ivHeadPortrait = Utils.findRequiredViewAsType(view, R.id.iv_user_head_portrait1, "field 'ivHeadPortrait'", CircleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserStoryAdapter.FriendStoryViewHolder holder= this.target;
        // Throws if unbind has already run, because target is cleared first in the branch below.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target= null;
            holder.storyImageRoot = null;
            holder.ivStoryImage = null;
            holder.headPortraintBg = null;
            holder.ivHeadPortrait = null;
        }
    }
}
