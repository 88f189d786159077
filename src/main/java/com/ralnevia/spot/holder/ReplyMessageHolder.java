/*
 * Binds the peek-reply row: a tip that posts OpenPeekReplyEvent when clicked, and a finger element
 * driven by the reply's poke value. Group chats place the tip at the start with group text; other
 * chats place it at the end. Poke 0 hides the finger. Poke 1 shows it, loads the recipient photo
 * and plays a slide animation, then saves poke 2 through ChatDaoInsertEvent. Poke 2 shows it with
 * no animation. With no reply message, the finger is hidden.
 */
package com.ralnevia.spot.holder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.PeekReplyMessage;
import com.ralnevia.spot.event.ChatDaoInsertEvent;
import com.ralnevia.spot.event.OpenPeekReplyEvent;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.ImageLoader2;

import java.util.List;

public class ReplyMessageHolder extends ChatMessageHolder {

    private Context mContext;

    public ReplyMessageHolder(View itemView, ChatListItem spec) {
        super(itemView, spec);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        mContext = parent.getContext();
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_message_reply, parent, false);
        return convertView;
    }

    @Override
    public void onBindView(List<ChatItem> list, final Chat message, final int position, final boolean isReceived) {
        boolean isGroup = mSpec.getChatType() == ChatType.GROUP_CHAT;
        View peekTips = getView(R.id.peek_tips_root);
        final View peekFingerRoot = getView(R.id.peek_finger_root);
        TextView peekTipsText = getView(R.id.reply_tips_tv);
        RelativeLayout.LayoutParams peekTipsLayoutParams = (RelativeLayout.LayoutParams) peekTips.getLayoutParams();
        // Group tips align to the parent's start, others to its end.
        peekTipsLayoutParams.addRule(isGroup ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
        peekTips.setLayoutParams(peekTipsLayoutParams);
        peekTipsText.setText(isGroup ? R.string.reply_tips_group : R.string.peek_reply_tips);

        ImageView headerIv = getView(R.id.header_iv);
        final ImageView fingerIv = getView(R.id.finger_iv);
        // Set before the null check below, so the tip stays clickable even when there is no reply
        // message.
        peekTips.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                EventBusHelper.post(new OpenPeekReplyEvent());
            }
        });
        final PeekReplyMessage peekReplyMessage = message.getPeek_reply_message();
        if (peekReplyMessage == null) {
            peekFingerRoot.setVisibility(View.GONE);
            return;
        }
        int poke = peekReplyMessage.getPoke();
        // Values other than 0, 1 and 2 change nothing, leaving the finger's visibility as the view
        // last had it.
        if (poke == 0) {
            //nothing todo
            peekFingerRoot.setVisibility(View.GONE);
        } else if (1 == poke) {
            //need to animation
            peekFingerRoot.setVisibility(View.VISIBLE);
            //header
            if (message.getTo_person() != null && !TextUtils.isEmpty(message.getTo_person().getProfilePhoto())) {
                // The photo loads only when the recipient has a non-empty photo; the poke 2 branch
                // checks only for a non-null recipient.
                ImageLoader2.load(mContext, message.getTo_person().getProfilePhoto(), headerIv);
            }
            //finger animation
            ObjectAnimator fingerAnim = ObjectAnimator.ofFloat(peekFingerRoot, "translationX", 0, DeviceUtils.dpToPx(mContext, 16));
            fingerAnim.setDuration(300L);
            fingerAnim.setRepeatCount(16);
            fingerAnim.setRepeatMode(ValueAnimator.REVERSE);
            fingerAnim.start();
            fingerAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    peekFingerRoot.setTranslationX(0);
                    // Android animators also call onAnimationEnd after a cancel, so either way
                    // poke becomes 2 and later binds show the finger without replaying the
                    // animation.
                    message.getPeek_reply_message().setPoke(2);
                    EventBusHelper.post(new ChatDaoInsertEvent(message));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else if (poke == 2) {
            peekFingerRoot.setVisibility(View.VISIBLE);
            if (message.getTo_person() != null) {
                ImageLoader2.load(mContext, message.getTo_person().getProfilePhoto(), headerIv);
            }
        }
    }

    @Override
    public void onBindGroupView(List<ChatItem> list, Chat message, int position, boolean isReceived) {

    }

}
