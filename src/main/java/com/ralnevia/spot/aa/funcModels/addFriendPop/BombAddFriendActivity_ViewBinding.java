package com.ralnevia.spot.aa.funcModels.addFriendPop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnevia.spot.R;

public class BombAddFriendActivity_ViewBinding implements Unbinder {
    private BombAddFriendActivity target;

    private View understandView;

    @UiThread
    public BombAddFriendActivity_ViewBinding(BombAddFriendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BombAddFriendActivity_ViewBinding(final BombAddFriendActivity target, View source) {
        this.target = target;

        View view;
        target.mBombAddFriendIv = Utils.findRequiredViewAsType(source, R.id.bomb_add_friend_iv, "field 'mBombAddFriendIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bomb_add_friend_understand_tv, "field 'mBombAddFriendUnderstandTv' and method 'onViewClicked'");
        target.mBombAddFriendUnderstandTv = Utils.castView(view, R.id.bomb_add_friend_understand_tv, "field 'mBombAddFriendUnderstandTv'", TextView.class);
        understandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mBombAddAnimationView = Utils.findRequiredViewAsType(source, R.id.bomb_add_animation_view, "field 'mBombAddAnimationView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BombAddFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBombAddFriendIv = null;
        target.mBombAddFriendUnderstandTv = null;
        target.mBombAddAnimationView = null;

        understandView.setOnClickListener(null);
        understandView = null;
    }
}
