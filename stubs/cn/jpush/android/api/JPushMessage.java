package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK's tag, alias and mobile-number operation result.
 */
public class JPushMessage {
    private int sequence, errorCode;
    private Set<String> tags;
    private String alias, mobileNumber;

    public JPushMessage(int sequence, int errorCode, Set<String> tags, String alias, String mobileNumber) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.tags = tags;
        this.alias = alias;
        this.mobileNumber = mobileNumber;
    }

    public int getSequence() { return sequence; }
    public int getErrorCode() { return errorCode; }
    public Set<String> getTags() { return tags; }
    public String getAlias() { return alias; }
    public String getMobileNumber() { return mobileNumber; }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags + ", alias=" + alias + "}";
    }
}
