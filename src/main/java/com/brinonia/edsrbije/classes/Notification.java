package com.brinonia.edsrbije.classes;

/**
 * What NotificationUtils posts. The image has no setter and stays null, so NotificationUtils posts
 * the text layout; action and actionDestination ("url" or "activity") pick where a tap leads.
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

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionDestination() {
        return actionDestination;
    }

    public void setActionDestination(String actionDestination) {
        this.actionDestination = actionDestination;
    }
}
