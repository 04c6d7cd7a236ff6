/*
 * Callback that receives one media packet together with a boolean flag.
 */
package com.m.dispatch;

import com.sylato.bean.MediaPacket;

public interface UpdateListener
{

    public abstract void onUpdate(MediaPacket mediapacket, boolean flag);
}
