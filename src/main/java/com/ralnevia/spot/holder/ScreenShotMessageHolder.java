/*
 * Shows a one-line notice row in a chat, with a second line only in group chats. onCreateView
 * inflates the layout and keeps its two text views in fields, so it must run before onBindView,
 * which fills and aligns them. In group chats the notice names the sender by nickname, or by
 * username when the nickname is empty. Received rows align left and sent rows align right.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.task.ChatType;

import java.util.List;

public class ScreenShotMessageHolder extends ChatMessageHolder {

    private TextView mPrimaryTipsView;
    private TextView mSecondaryTipsView;

    private Context mContext;

    public ScreenShotMessageHolder(View convertView, ChatListItem spec) {
        super(convertView, spec);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        mContext = parent.getContext();
        View root = LayoutInflater.from(mContext).inflate(R.layout.fragment_message_screen_shot, parent, false);

        // Both text views are looked up once here and reused on every bind, which depends on these
        // fields being set.
        mPrimaryTipsView = (TextView) root.findViewById(R.id.text_v);
        mSecondaryTipsView = (TextView) root.findViewById(R.id.sub_tips_tv);

        return root;
    }

    @Override
    public void onBindView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {
        Context context = itemView.getContext();

        boolean isGroupChat = (mSpec.getChatType() == ChatType.GROUP_CHAT);;

        String name = null;

        if (isGroupChat) {
            name = message.getFrom_person().getNickname();
            // An empty or null nickname falls back to the username, so nickname "" with username
            // "ann" gives "ann".
            name = TextUtils.isEmpty(name) ? message.getFrom_person().getUsername() : name;

            mPrimaryTipsView.setText(context.getString(R.string.screenshot_one_time_tips_group, name));

        } else {
            mPrimaryTipsView.setText(context.getString(R.string.screenshot_one_time_tips));
        }

        // Layout gravity places the view inside its LinearLayout parent, while setGravity aligns
        // the text inside the view, so both are set to move the whole notice to one side.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPrimaryTipsView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL | (isReceived ? Gravity.LEFT : Gravity.RIGHT);
        mPrimaryTipsView.setLayoutParams(layoutParams);
        mPrimaryTipsView.setGravity(Gravity.CENTER_VERTICAL | (isReceived ? Gravity.LEFT : Gravity.RIGHT));

        // Both branches set visibility so a view bound earlier for the other chat type does not
        // keep its old state; GONE also frees the space.
        if (isGroupChat) {
            LinearLayout.LayoutParams subTipsLayoutParams = (LinearLayout.LayoutParams)mSecondaryTipsView.getLayoutParams();
            subTipsLayoutParams.gravity = Gravity.CENTER_VERTICAL | (isReceived ? Gravity.LEFT : Gravity.RIGHT);
            mSecondaryTipsView.setLayoutParams(subTipsLayoutParams);
            mSecondaryTipsView.setGravity(Gravity.CENTER_VERTICAL | (isReceived ? Gravity.LEFT : Gravity.RIGHT));

            mSecondaryTipsView.setVisibility(View.VISIBLE);

        } else {
            mSecondaryTipsView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }
}
