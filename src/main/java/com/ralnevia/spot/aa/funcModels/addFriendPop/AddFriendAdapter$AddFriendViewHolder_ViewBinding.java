/*
 * Connects AddFriendViewHolder's view fields to the views of an inflated row. The constructor runs
 * when the holder calls ButterKnife.bind: it looks up each view by id in source and stores it on
 * the holder. unbind later drops those references and can succeed only once per binding.
 */
package com.ralnevia.spot.aa.funcModels.addFriendPop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.view.SlideLayout;

public class AddFriendAdapter$AddFriendViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled; unbind sets this to null, which marks the binding as cleared.
     */
    private AddFriendAdapter.AddFriendViewHolder target;

    @UiThread
    public AddFriendAdapter$AddFriendViewHolder_ViewBinding(AddFriendAdapter.AddFriendViewHolder target, View source) {
        this.target = target;

        // Each lookup searches source for the id and casts the view to the given class.
        // ButterKnife throws, naming the quoted field, when the view is missing or of another
        // type, so a layout lacking any of these nine ids fails when the holder is created.
        target.slideLayout = Utils.findRequiredViewAsType(source, R.id.slide_layout, "field 'slideLayout'", SlideLayout.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvGroupDes = Utils.findRequiredViewAsType(source, R.id.tv_group_des, "field 'tvGroupDes'", TextView.class);
        target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
        target.addFriendContentLl = Utils.findRequiredViewAsType(source, R.id.add_friend_content_ll, "field 'addFriendContentLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFriendAdapter.AddFriendViewHolder target = this.target;
        // A second unbind finds target already null and throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.slideLayout = null;
        target.ivHead = null;
        target.tvAdd = null;
        target.tvName = null;
        target.tvDes = null;
        target.tvGroupDes = null;
        target.tvDel = null;
        target.relativeLayout = null;
        target.addFriendContentLl = null;
    }
}
