package com.ralnevia.spot.utils;

import com.ralnevia.spot.database.ChatHelp;

import java.util.HashMap;

/**
 * Remembers, per chat id, the _id of the oldest loaded unread message while the app runs.
 */
public class UnreadKeyUtils {
    private static UnreadKeyUtils instance;
    private final HashMap<String, Long> positions = new HashMap<>();

    public static synchronized UnreadKeyUtils getInstance() {
        if (instance == null) {
            instance = new UnreadKeyUtils();
        }
        return instance;
    }

    /** The chat id of the private chat with userId, or of the group userId. */
    public static String getKey(long userId, boolean isPrivate) {
        return isPrivate ? ChatHelp.buildPrivateChatId(UserSession.getInstance().getUserId(), userId) : ChatHelp.buildGroupChatId(userId);
    }

    /** 0 when nothing is stored for the key. */
    public synchronized long getUnreadPosition(String key) {
        Long position = positions.get(key);
        return position == null ? 0L : position;
    }

    public synchronized void setUnreadPosition(String key, Long position) {
        positions.put(key, position);
    }
}
