/*
 * Shows a short custom toast near the top of the screen, telling the user that a reply went to a
 * nickname, either privately or in a party group.
 */
package com.ralnevia.spot.aa.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.spot.R;

public class ReplyToast{


    /**
     * @param isPrivate true for a private message reply, false for a party group message reply.
     */
    public static void showReplyToast(Resources res, Context context, boolean isPrivate, String nickname) {
        // Inflated with no parent, because the view will belong to the Toast rather than to an
        // existing hierarchy.
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.reply_toast, null);

        TextView message_tv = (TextView) toastLayout.findViewById(R.id.reply_toast_tv);
        // Private replies keep the layout's own icon. Party replies swap in the party emoji and
        // place the nickname between a prefix and the whos_party suffix.
        if (isPrivate) {
            message_tv.setText(res.getString(R.string.already_private_reply_to) + nickname);
        } else {
            ImageView imageView = (ImageView) toastLayout.findViewById(R.id.reply_toast_iv);
            imageView.setImageResource(R.drawable.emoji_party);
            message_tv.setText(res.getString(R.string.already_party_reply_to) + nickname + res.getString(R.string.whos_party));
        }
        Toast toast = new Toast(context);
        toast.setView(toastLayout);
        // Anchored to the top and shifted 250 pixels down, with no horizontal offset.
        toast.setGravity(Gravity.TOP, 0, 250);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
