/*
 * Binds MutualFriendFragment's title, close icon and list fields to views found in the given
 * source view, and routes close-icon clicks to the fragment's onClick. unbind undoes both and may
 * run only once.
 */
package com.ralnevia.spot.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class MutualFriendFragment_ViewBinding implements Unbinder {
    private MutualFriendFragment target;

    private View closeView;

    @UiThread
    public MutualFriendFragment_ViewBinding(final MutualFriendFragment target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException when the id is absent or the view has
        // another type, naming the field in the message.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.iv_close, "field 'closeIv' and method 'onClick'");
        target.closeIv = Utils.castView(view, R.id.iv_close, "field 'closeIv'", ImageView.class);
        closeView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        target.mMutualFriendRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_mutual_friend,
                "field 'mMutualFriendRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MutualFriendFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.closeIv = null;
        target.mMutualFriendRecyclerView = null;

        // The listener is removed as well, so the icon no longer holds a reference back to the
        // fragment.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
