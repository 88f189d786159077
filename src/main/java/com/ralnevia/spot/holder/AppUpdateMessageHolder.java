/*
 * Shows a system message as one bold TextView built in code rather than inflated. onCreateView
 * creates the view under id text_v. Both bind paths go through updateTextView, which aligns and
 * colours it: received text sits left in black, sent text sits right in a resource colour, and
 * group rows are always drawn as received.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;

import java.util.List;

public class AppUpdateMessageHolder extends ChatMessageHolder {
    public AppUpdateMessageHolder(View itemView, ChatListItem impl ) {
        super(itemView, impl);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView = new TextView(context);
        // Wrap-content width, full height and vertical centring. updateTextView later adds the
        // horizontal side to this same gravity, and it relies on these params being FrameLayout
        // ones.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        textView.setId(R.id.text_v);
        // getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX; any
        // other unit would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_message_text_size));
        return textView;

    }

    @Override
    public void onBindView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {
        updateTextView(message.getMessage(),isReceived);
    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {
        // Passing true makes every group row left-aligned and black, whatever isReceived says.
        updateTextView(message.getMessage(),true);

    }

    private void updateTextView(String message, boolean isReceived) {
        Resources resources = itemView.getContext().getResources();
        TextView textView = getView(R.id.text_v);
        textView.setText(message);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | (isReceived?(Gravity.LEFT):(Gravity.RIGHT));
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_VERTICAL | (isReceived?(Gravity.LEFT):(Gravity.RIGHT)));
        textView.setTextColor(isReceived?(Color.BLACK):(ResourcesCompat.getColor(resources, R.color.sended_message_text_color, null)));
        textView.getPaint().setFakeBoldText(true);
    }
}
