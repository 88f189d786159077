package com.ralnevia.spot.aa.funcModels.addFriendPop.viewholders;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.addFriendPop.listener.AddFriendActionListener;
import com.ralnevia.spot.invite.bean.FriendInviteData;

/**
 * Invite row at the foot of the add-friend list: the invite's icon, title and text, and one button
 * per share channel.
 */
public class FootViewHolder extends RecyclerView.ViewHolder {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvDes;
    private View wechatView;
    private View momentsView;
    private View qqView;
    private View smsView;

    public FootViewHolder(View view) {
        super(view);
        ivIcon = (ImageView) view.findViewById(R.id.iv_head);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDes = (TextView) view.findViewById(R.id.tv_des);
        wechatView = view.findViewById(R.id.iv_wechat);
        momentsView = view.findViewById(R.id.iv_wechat_friend);
        qqView = view.findViewById(R.id.iv_qq);
        smsView = view.findViewById(R.id.iv_message);
    }

    public void bind(Context context, Activity activity, final AddFriendActionListener listener, FriendInviteData data) {
        ivIcon.setImageResource(data.getIconResId(context));
        tvTitle.setText(data.getTitle(context));
        tvDes.setText(data.getDesc(context));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == wechatView) {
                    listener.onWechatInvite();
                } else if (v == momentsView) {
                    listener.onMomentsInvite();
                } else if (v == qqView) {
                    listener.onQqInvite();
                } else if (v == smsView) {
                    listener.onSmsInvite();
                }
            }
        };
        wechatView.setOnClickListener(clickListener);
        momentsView.setOnClickListener(clickListener);
        qqView.setOnClickListener(clickListener);
        smsView.setOnClickListener(clickListener);
    }
}
