/*
 * Supplies the pieces MediaBaseMessageHolder needs for peek messages: the play event to post, the
 * media URL, a numeric type and a four-entry drawable table. The table depends on the peek type,
 * read from the message's extra context, and on whether the chat is a group chat.
 */
package com.ralnevia.spot.holder;

import android.text.TextUtils;
import android.view.View;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.event.PlayVideoEvent;
import com.ralnevia.spot.task.ChatType;
import com.remark.RemarkProtos;

public class PeekMessageHolder extends MediaBaseMessageHolder {

    /**
     * Each table holds four drawable ids. Only resourcesNote has four distinct entries; the other
     * tables repeat entries 0 and 1 at positions 2 and 3.
     */
    private static final int[] resourcesNormal = new int[]{
            R.drawable.peek_message_normal,
            R.drawable.peek_message_readed,
            R.drawable.peek_message_normal,
            R.drawable.peek_message_readed
    };

    private static final int[] resourcesNote = new int[]{
            R.drawable.ic_peek_note,
            R.drawable.ic_peek_note_expired,
            R.drawable.ic_peek_note_r,
            R.drawable.ic_peek_note_expired_r
    };

    private static final int[] resourcesNormalParty = new int[]{
            R.drawable.ic_party_peek,
            R.drawable.peek_message_readed,
            R.drawable.ic_party_peek,
            R.drawable.peek_message_readed,
    };

    private static final int[] resourcesNoteParty = new int[]{
            R.drawable.ic_party_note,
            R.drawable.ic_peek_note_expired,
            R.drawable.ic_party_note,
            R.drawable.ic_peek_note_expired,
    };

    private static final int[] resourcesRandom = new int[]{
            R.drawable.ic_peek_random,
            R.drawable.ic_peek_random_expired,
            R.drawable.ic_peek_random,
            R.drawable.ic_peek_random_expired,
    };

    public PeekMessageHolder(View itemView, ChatListItem spec) {
        super(itemView, spec);
    }

    @Override
    protected Object createPlayEvent(Chat chat) {
        return new PlayVideoEvent(chat);
    }

    @Override
    protected int[] getImageResources(Chat chat) {
        PeekTypeLocal type = getPeekType(chat);
        // In group chats the random type is never checked, and any type other than Note uses the
        // normal party table.
        if (mSpec.getChatType() == ChatType.GROUP_CHAT) {
            //party
            if (type == PeekTypeLocal.Normal) {
                return resourcesNormalParty;
            } else if (type == PeekTypeLocal.Note) {
                return resourcesNoteParty;
            }
            return resourcesNormalParty;
        }
        // Outside group chats, a random type takes precedence over the Normal and Note checks.
        if (type.isRandom()) {
            return resourcesRandom;
        }
        if (type == PeekTypeLocal.Normal) {
            return resourcesNormal;
        } else if (type == PeekTypeLocal.Note) {
            return resourcesNote;
        }
        return resourcesNormal;
    }

    @Override
    protected String getUrl(Chat chat) {
        String video = chat.getExtra_context().getVideo();
        // Prefers the video URL and falls back to the photo when the video is null or empty.
        return TextUtils.isEmpty(video) ? chat.getExtra_context().getPhoto() : video;
    }

    @Override
    protected PeekTypeLocal getPeekType(Chat chat) {
        RemarkProtos.ExtraContextPB extra = chat.getExtra_context();
        if (extra == null) {
            // Without an extra context the base class decides the type.
            return super.getPeekType(chat);
        }
        // The protobuf value is narrowed to int before the lookup.
        return PeekTypeLocal.getTypeFromFinalValue((int) extra.getPeekType());
    }

    @Override
    protected int getType() {
        // PictureMessageHolder overrides this with 1.
        return 2;
    }
}
