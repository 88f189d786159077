package com.ralnevia.spot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.entity.addfriend.AddFriendInfo;
import com.ralnevia.spot.utils.ImageLoader2;
import com.ralnevia.spot.utils.callback.AddFriendAdpCallBack;

import java.util.List;

/**
 * Rows of the add-friend list by AddFriendInfo type: 1 header, 2 group, 3 friend request, 4 invite
 * row (WeChat, QQ, SMS), 5 scan and share row. The buttons report to the callback.
 */
public class AddFriendAdapter extends BaseAdapter {
    private Context context;
    private List<AddFriendInfo> infos;
    private AddFriendAdpCallBack callBack;
    /** Section sizes given with the rows. */
    private int groupCount;
    private int friendCount;

    public AddFriendAdapter(Context context, List<AddFriendInfo> infos, AddFriendAdpCallBack callBack) {
        this.context = context;
        this.infos = infos;
        this.callBack = callBack;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return infos.get(position).getType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddFriendInfo info = infos.get(i);
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (info.getType()) {
            case 1:
                return view != null ? view : inflater.inflate(R.layout.add_friend_empty_tv, viewGroup, false);
            case 4:
                if (view == null) {
                    view = inflater.inflate(R.layout.add_friend_foot_tv, viewGroup, false);
                    view.findViewById(R.id.iv_wechat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.clickWX();
                        }
                    });
                    view.findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.clickQQ();
                        }
                    });
                    view.findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.clickSMS();
                        }
                    });
                }
                return view;
            case 5:
                if (view == null) {
                    view = inflater.inflate(R.layout.add_adapter_first_item, viewGroup, false);
                    view.findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.clickScan();
                        }
                    });
                    view.findViewById(R.id.iv_bump).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.clickSnap();
                        }
                    });
                }
                return view;
            default:
                // Groups (2) and friend requests (3): name and message; requests also show the
                // sender's photo.
                if (view == null) {
                    view = inflater.inflate(R.layout.add_friend_item, viewGroup, false);
                }
                ((TextView) view.findViewById(R.id.tv_name)).setText(info.getName());
                ((TextView) view.findViewById(R.id.tv_des)).setText(info.getDes());
                ImageView head = (ImageView) view.findViewById(R.id.iv_head);
                if (info.getType() == 3) {
                    ImageLoader2.load(context, info.getHead(), head);
                }
                return view;
        }
    }
}
