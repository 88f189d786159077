/*
 * Shows a text message in a TextView built in code. When the message replies to a person with a
 * profile photo, a small inline avatar is drawn before the text. onBindView first shows a
 * placeholder avatar, then starts a Glide load whose ReplyToTarget swaps in the circular photo.
 * The swap only happens if the view's tag still holds the same message id. The class also sets
 * alignment and colour by direction, wires clicks and treats messages with a remark id as
 * reactions.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import java.util.List;

public class TextMessageHolder extends ChatMessageHolder {

    private static class ReplyToTarget extends SimpleTarget<Drawable> {

        private TextView messageView;

        private String tag;

        private String message;

        public ReplyToTarget(String tag, TextView v, String message) {
            this.tag = tag;
            this.messageView = v;
            this.message = message;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // The tag check drops a late result when the view has since been bound to another
            // message, so one message's avatar never lands in a different row.
            if (this.tag.equals(messageView.getTag()) && (resource != null)) {
                // This prefix must match the one built in onBindView so that index 1 is the
                // character the span covers; '@' stays visible and the space separates the avatar
                // from the text.
                String prefixText = "@1 ";

                SpannableString sb = new SpannableString(prefixText + message);

                // ImageSpan draws at the drawable's bounds, so a 50 by 50 pixel box fixes the
                // avatar size whatever the source image is.
                resource.setBounds(0, 0, 50, 50);

                // the reply avatar replaces the '1' placeholder character
                ImageSpan imageSpan = new ImageSpan(resource);
                sb.setSpan(imageSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                messageView.setText(sb);
            }
        }
    }

    public TextMessageHolder(View itemView, ChatListItem spec) {
        super(itemView, spec);
    }

    @Override
    public View onCreateView(ViewGroup group) {
        Context context = group.getContext();
        TextView textView = new TextView(context);

        // The view wraps its width and fills its height, centered vertically; the id lets
        // getView(R.id.text_v) find it when binding.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setId(R.id.text_v);

        // getDimensionPixelSize already converts to pixels, so the size is applied in PX units to
        // avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_message_text_size));

        return textView;
    }

    @Override
    public void onBindView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {
        Resources res = itemView.getContext().getResources();
        TextView textView = (TextView) getView(R.id.text_v);
        String oriMessage = message.getMessage();
        String messageId = message.getMessage_id();
        // The tag must be set before the image request starts, since ReplyToTarget compares
        // against it when the image arrives.
        textView.setTag(messageId);
        parseLongClickEvent(textView, message, position);
        parseClickEvent(textView, message, position);
        // Only a reply person with an id above zero and a non-empty photo URL gets the avatar
        // prefix; every other case shows the plain text.
        if (message.getReply_to_person() != null && message.getReply_to_person().getId() > 0) {
            RemarkProtos.Person replyPersion =  message.getReply_to_person();
            String url = replyPersion.getProfilePhoto();
            if (!TextUtils.isEmpty(url)) {
                String prefixText = "@1 ";

                SpannableString sb = new SpannableString(prefixText + oriMessage);

                // The loading drawable fills the avatar slot at once, so the text is laid out with
                // the prefix before the download finishes.
                Drawable drawable = textView.getResources().getDrawable(R.drawable.ic_thumbnail_loading);
                drawable.setBounds(0, 0, 50, 50);

                ImageSpan imageSpan = new ImageSpan(drawable);
                sb.setSpan(imageSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(sb);

                // circleCrop trims the photo to a circle before it reaches ReplyToTarget.
                RequestBuilder<Drawable> request = Glide.with(textView.getContext()).load(url);
                request.apply(new RequestOptions().circleCrop().placeholder(R.drawable.ic_thumbnail_loading))
                        .into(new ReplyToTarget(messageId, textView, oriMessage));
            } else {
                textView.setText(oriMessage);
            }

        } else {
            textView.setText(oriMessage);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL | (isReceived ? Gravity.LEFT : Gravity.RIGHT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL | (isReceived ? Gravity.LEFT : Gravity.RIGHT));
        // Received text is black; sent text takes its colour from a resource.
        textView.setTextColor(isReceived ? Color.BLACK : ResourcesCompat.getColor(res, R.color.sended_message_text_color, null));
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Clears the click listeners on the name area and the text when there is no item listener, no
     * sender, or the sender is the current user. Otherwise both views forward clicks with the
     * position, message and chat id. Clearing on the early exits stops a listener from a previous
     * bind from staying attached.
     */
    protected void setUserNameClick(final Chat message, final int position) {
        if (mChatItemClickListener == null) {
            getView(R.id.user_name_root).setOnClickListener(null);
            getView(R.id.text_v).setOnClickListener(null);
            return;
        }
        RemarkProtos.Person user = message.getFrom_person();
        if (user == null) {
            getView(R.id.user_name_root).setOnClickListener(null);
            getView(R.id.text_v).setOnClickListener(null);
            return;
        }

        if (user.getId() == UserSession.getInstance().getUserId()) {
            getView(R.id.user_name_root).setOnClickListener(null);
            getView(R.id.text_v).setOnClickListener(null);
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatItemClickListener.onChatItemClick(v, position, message, mSpec.getChatId());
            }
        };
        getView(R.id.user_name_root).setOnClickListener(listener);
        getView(R.id.text_v).setOnClickListener(listener);
    }

    @Override
    protected boolean isRemarkReaction(Chat message) {
        // A message whose remark has a non-empty id always counts as a reaction; otherwise the
        // superclass decides.
        if (!TextUtils.isEmpty(message.getRemarkPB().getId())) {
            return true;
        } else {
            return super.isRemarkReaction(message);
        }
    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }
}
