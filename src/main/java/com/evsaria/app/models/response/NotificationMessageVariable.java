package com.evsaria.app.models.response;

/**
 * One named value of a push message, substituted for {name} in its info text.
 */
public class NotificationMessageVariable {

    private String name;

    private String type;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
