/*
 * Renders a guess message from fragment_message_guess_2 as one content TextView. Its background is
 * green when the chat id from mSpec equals the sender id, and yellow otherwise. The view's
 * placement and its text alignment both go left for received rows and right for sent ones. Click
 * and long-click handling come from the base-class helpers, and group rows bind nothing.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.utils.UserSession;

import java.util.List;

public class GuessMessageHolder2 extends ChatMessageHolder {
    public GuessMessageHolder2(View itemView, ChatListItem impl) {
        super(itemView, impl);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View views = layoutInflater.inflate(R.layout.fragment_message_guess_2 , parent, false);

        return views;
    }

    @Override
    public void onBindView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {
        Context context = itemView.getContext();

        TextView tvContent = getView(R.id.guess_content_tv);
        tvContent.setText(message.getMessage());


        String chatid = message.getChat_id();
        long fid = message.getFrom_person().getId();

        boolean isGuessOthers = mSpec.getChatId() == fid;
        long guessedId = mSpec.getChatId();
        long myId = UserSession.getInstance().getUserId();

        int isGuessedMe;
        if(guessedId < myId) {
            isGuessedMe = -1;
        } else if(guessedId > myId) {
            isGuessedMe = 1;
        } else {
            isGuessedMe = 0;
        }

        if(isGuessOthers) {
            tvContent.setBackgroundResource(R.drawable.asset_chat_guess_green);
        } else {
            tvContent.setBackgroundResource(R.drawable.asset_chat_guess_yellow);
        }

        // The cast assumes the content view sits in a FrameLayout. Left is set first and replaced
        // for sent rows, so every bind resets whatever gravity a recycled row carried.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        if(!isReceived) {
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }
        tvContent.setLayoutParams(lp);
        tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if(!isReceived) {
            tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }


        // Base-class helpers attach long-click and click handling to the content view for this
        // message and position.
        parseLongClickEvent(tvContent,message,position);
        parseClickEvent(tvContent,message,position);

    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }


}
