package app.model;

import java.util.ArrayList;

/**
 * Notification data; items is kept by reference, so later changes to that list show here.
 */
public class NotificationGroup {
    public String title;
    public String message;
    public String url;
    public String sound;
    public ArrayList items;
    public String token;

    public NotificationGroup(String title, String message, String url, String sound,
                             ArrayList items, String token) {
        this.title = title;
        this.message = message;
        this.url = url;
        this.sound = sound;
        this.items = items;
        this.token = token;
    }
}
