package com.baidu.push;

import com.tutk.IOTC.TCPsLanTcpResponseMsgHead;

/** What the LAN stream socket of WanStreamHelper reports to the download screens. */
public interface StreamSocketCallback {
    /** The socket to the device at host failed or closed. */
    void onSocketFailed(String host);

    /** A reply of the device at host. */
    void onTcpResponse(String host, TCPsLanTcpResponseMsgHead head);
}
