package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi push SDK's message: the fields that a received push carries.
 */
public class MiPushMessage implements java.io.Serializable {
    private String userAccount, title, description, content;

    public MiPushMessage(String userAccount, String title, String description, String content) {
        this.userAccount = userAccount;
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getUserAccount() { return userAccount; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getContent() { return content; }

    @Override
    public String toString() {
        return "MiPushMessage{account=" + userAccount + ", title=" + title + ", content=" + content + "}";
    }
}
