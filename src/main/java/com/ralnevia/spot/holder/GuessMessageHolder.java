/*
 * Renders a guess message from the fragment_message_guess layout. onBindView compares the chat id
 * from mSpec with the sender id and with the current user id. From that it picks a tip text, a
 * background texture and an action label; the action posts a ChatWinGuessEvent for the chat.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.entity.eventbus.ChatWinGuessEvent;
import com.ralnevia.spot.utils.UserSession;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GuessMessageHolder extends ChatMessageHolder {

    public GuessMessageHolder(View itemView , ChatListItem adapter ) {
        super(itemView, adapter);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View views = layoutInflater.inflate(R.layout.fragment_message_guess , parent, false);

        return views;
    }

    @Override
    public void onBindView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {
        Context context = itemView.getContext();


        TextView guessTipsTv = getView(R.id.guess_tips_tv);
        TextView tvContent = getView(R.id.guess_content_tv);
        TextView tvOption = getView(R.id.action_tv);
        // The tips TextView's parent is the view whose background texture changes.
        View bgView = (View) guessTipsTv.getParent();
        tvContent.setText(message.getMessage());
        tvContent.setTextColor(Color.BLACK);



        String chatid = message.getChat_id();
        long fid = message.getFrom_person().getId();

        // Two independent tests: whether the chat id equals the sender id, and whether it equals
        // my own id. For chat 7, sender 7 and me 3, the first is true and the second false, giving
        // the self tip with the sender's nickname, the self texture and the keep-guessing action.
        boolean isGuessOthers = mSpec.getChatId() == fid;
        boolean isGuessedMe = mSpec.getChatId() == UserSession.getInstance().getUserId();
        if(isGuessOthers) {
            // 给别人猜
            guessTipsTv.setText(context.getString(R.string.chat_guess_self , message.getFrom_person().getNickname()));
            bgView.setBackgroundResource(R.drawable.asset_texture_guess_self);
        } else {
            // When the chat id is not the sender, the tip names the sender if the chat id is my
            // id. Otherwise it names the friend whose id is the chat id, narrowed to int for the
            // lookup.
            if(isGuessedMe) {
                guessTipsTv.setText(context.getString(R.string.chat_guess_others_guess_me , message.getFrom_person().getNickname()));
            } else {
                // 别人之间猜
                guessTipsTv.setText(context.getString(R.string.chat_guess_others_guess_others ,
                        SpotFriendManager.getInstance().getFriend((int) mSpec.getChatId()).getNickname()));
            }
            bgView.setBackgroundResource(R.drawable.asset_texture_guess);
        }


        // The action is hidden only when the chat id matches both me and the sender. Matching only
        // me offers the reply prompt, and every other case offers keep guessing.
        if(isGuessedMe) {
            if(isGuessOthers) {
                tvOption.setVisibility(View.GONE);
            } else {
                tvOption.setText(R.string.chat_guess_me_reply_tips);
                tvOption.setVisibility(View.VISIBLE);
            }
        } else {
            tvOption.setText(R.string.chat_guess_keep_guess_tips);
            tvOption.setVisibility(View.VISIBLE);
        }

        // The chat id is read from mSpec when the button is clicked, not captured at bind time.
        tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChatWinGuessEvent((int) mSpec.getChatId()));
            }
        });


        parseLongClickEvent(tvOption,message,position);


        // Both avatar views in this layout are hidden for every guess row.
        getView(R.id.other_header_img).setVisibility(View.GONE);
        getView(R.id.self_header_img).setVisibility(View.GONE);
    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }
}
