package com.evsaria.app.models.response;

import java.util.ArrayList;

/**
 * A push message. info may hold {name} placeholders that the message variables fill in.
 */
public class NotificationMessage {

    private String title;

    private String info;

    private String notificationType;

    private String createdOn;

    /**
     * Stays null until a first variable is added.
     */
    private ArrayList<NotificationMessageVariable> messageVariables;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public ArrayList<NotificationMessageVariable> getMessageVariables() {
        return messageVariables;
    }

    public void setMessageVariables(ArrayList<NotificationMessageVariable> messageVariables) {
        this.messageVariables = messageVariables;
    }
}
