package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's notification message: its title, text and extras JSON.
 */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent + "}";
    }
}
