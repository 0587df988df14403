/*
 * Plain mutable holder for one push message's fields. It does no validation, so every String may
 * be null and the flag stays false until a handler sets it.
 */
package org.cocos2dx.plugin;

/**
 * One push message as a push handler fills it in for NotificationGenerator.generateNotification.
 * A grouping id makes it a grouped notification, else an image URL makes it an image one.
 */
public class NotificationData {

    private String message;
    private String title;
    private String link;
    private String imageUrl;
    private String groupingId;
    /**
     * Kept as the raw string supplied; nothing here parses or limits it.
     */
    private String priority;
    private String payload;
    private String googleMessageId;
    /**
     * Primitive, so unlike the String fields it can't be unset; false covers both a handler that
     * didn't ask for big style and one that never set it.
     */
    private boolean bigStyleNotification;

    /**
     * Getters return exactly what the setter stored, with no defaults filled in.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGroupingId() {
        return groupingId;
    }

    public void setGroupingId(String groupingId) {
        this.groupingId = groupingId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getGoogleMessageId() {
        return googleMessageId;
    }

    public void setGoogleMessageId(String googleMessageId) {
        this.googleMessageId = googleMessageId;
    }

    public boolean isBigStyleNotification() {
        return bigStyleNotification;
    }

    public void setBigStyleNotification(boolean bigStyleNotification) {
        this.bigStyleNotification = bigStyleNotification;
    }
}
