package com.ralnevia.spot.entity.eventbus.poke;

public class PlayPokeAnimEvent {

    private int userId;
    private String nick;
    private int from;

    public PlayPokeAnimEvent(int userId, String nick, int from) {
        this.userId = userId;
        this.nick = nick;
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public String getNick() {
        return nick;
    }

    public int getUserId() {
        return userId;
    }
}
