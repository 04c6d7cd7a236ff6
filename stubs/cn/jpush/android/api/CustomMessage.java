package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's custom (pass-through) message: its title, text and extras JSON.
 */
public class CustomMessage {
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{title=" + title + ", message=" + message + ", extra=" + extra + "}";
    }
}
