/*
 * Pairs a Chat with an AudioPlayer.PlaybackCallback in public final fields, so a handler reads
 * both directly.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.manager.AudioPlayer;

public class PlayMusicEvent {
    public final Chat msg;
    public final AudioPlayer.PlaybackCallback callBack;

    public PlayMusicEvent(Chat msg, AudioPlayer.PlaybackCallback callBack) {
        this.msg = msg;
        this.callBack = callBack;
    }
}
