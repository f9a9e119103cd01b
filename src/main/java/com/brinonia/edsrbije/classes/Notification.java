package com.brinonia.edsrbije.classes;

/**
 * What NotificationUtils posts. Only title and message have setters; image, action and
 * actionDestination stay null, so NotificationUtils posts the text layout with resultIntent.
 */
public class Notification {
    String title, message, image, action, actionDestination;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public String getAction() {
        return action;
    }

    public String getActionDestination() {
        return actionDestination;
    }
}
