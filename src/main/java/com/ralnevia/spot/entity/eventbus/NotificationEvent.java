package com.ralnevia.spot.entity.eventbus;

public class NotificationEvent {

    private String identifier;
    private String title;
    private String alert;
    private String chatId;

    public NotificationEvent(String identifier, String title, String alert, String chatId) {
        this.identifier = identifier;
        this.title = title;
        this.alert = alert;
        this.chatId = chatId;
    }

    public String getAlert() {
        return alert;
    }

    public String getChatId() {
        return chatId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }
}
