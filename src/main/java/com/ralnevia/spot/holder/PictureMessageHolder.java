/*
 * Keeps all peek-message behavior, but always loads the photo URL and reports type 1 instead of 2.
 */
package com.ralnevia.spot.holder;

import android.view.View;

import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.database.Chat;

public class PictureMessageHolder extends PeekMessageHolder {

    public PictureMessageHolder(View itemView, ChatListItem spec) {
        super(itemView, spec);
    }

    @Override
    protected String getUrl(Chat chat) {
        return chat.getExtra_context().getPhoto();
    }

    @Override
    protected int getType() {
        return 1;
    }

}
