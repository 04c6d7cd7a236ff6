/*
 * Callback that streams a device's login records, one record per reply.
 */
package com.baidu.push;

import com.sylato.bean.LoginRecord;

/** The login log of a device, one record a reply; end is true on the reply that ends it. */
public interface KeyListCallback {
    void onLoginLogReceived(LoginRecord record, boolean end);
}
