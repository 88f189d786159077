/*
 * Carries one MarkerBean, stored in mChatWithWho, for a poke event; the constructor sets it and
 * the setter can replace it.
 */
package com.ralnevia.spot.entity.eventbus.poke;

import com.ralnevia.spot.entity.marker.MarkerBean;

public class PokeToShowGuessInputEvent {
    private MarkerBean mChatWithWho;
    public PokeToShowGuessInputEvent(MarkerBean obj){
        mChatWithWho = obj;
    }

    public MarkerBean getChatWithWho() {
        return mChatWithWho;
    }

    public void setChatWithWho(MarkerBean chatWithWho) {
        mChatWithWho = chatWithWho;
    }
}
