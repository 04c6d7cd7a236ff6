/*
 * Lazily created singleton that turns each JPush operation result into a log line: debug on
 * success, error with the code otherwise. All four handlers share report and differ only in the
 * label they build.
 */
package com.obsalor;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.sylato.util.AppLog;

/**
 * Handles the JPush results of tag, check-tag, alias and mobile-number operations: error code 0 is
 * success, any other code is logged as a failure with the operation's sequence.
 */
public class PushOperatorResultHandler {
    private static final String TAG = "PushOperatorResult";
    private static PushOperatorResultHandler instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PushOperatorResultHandler getInstance() {
        if (instance == null) {
            instance = new PushOperatorResultHandler();
        }
        return instance;
    }

    public void handleTagOperatorResult(Context context, JPushMessage message) {
        // The tag set goes into the label in its string form, giving a line such as "tags [a, b]
        // ok, sequence 3".
        report("tags " + message.getTags(), message);
    }

    public void handleCheckTagOperatorResult(Context context, JPushMessage message) {
        report("check tags " + message.getTags(), message);
    }

    public void handleAliasOperatorResult(Context context, JPushMessage message) {
        report("alias " + message.getAlias(), message);
    }

    public void handleMobileNumberOperatorResult(Context context, JPushMessage message) {
        report("mobile number", message);
    }

    /**
     * The sequence is the one passed when the operation started, so a log line such as "alias x
     * failed, sequence 7, errorCode N" can be matched with its request.
     */
    private void report(String what, JPushMessage message) {
        if (message.getErrorCode() == 0) {
            AppLog.d(TAG, what + " ok, sequence " + message.getSequence());
        } else {
            AppLog.e(TAG, what + " failed, sequence " + message.getSequence() + ", errorCode " + message.getErrorCode());
        }
    }
}
