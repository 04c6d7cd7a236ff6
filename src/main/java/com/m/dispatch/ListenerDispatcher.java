/*
 * Relays update callbacks to one replaceable delegate through a lazily created shared instance.
 * onUpdate forwards the packet and flag to the current delegate and drops them while none is set.
 */
package com.m.dispatch;

import com.sylato.bean.MediaPacket;

public class ListenerDispatcher
    implements UpdateListener
{

    private static volatile ListenerDispatcher instance = null;
    private UpdateListener delegate;
    public static boolean enabled = true;

    public UpdateListener getDelegate()
    {
        UpdateListener updatelistener;
        if (delegate != null)
            updatelistener = delegate;
        else
            updatelistener = null;
        return updatelistener;
    }

    public void setDelegate(UpdateListener updatelistener)
    {
        delegate = updatelistener;
    }

    public ListenerDispatcher()
    {
        delegate = null;
    }

    /**
     * The method is synchronized, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized ListenerDispatcher getInstance()
    {
        if (instance == null)
            synchronized (ListenerDispatcher.class)
            {
                if (instance == null)
                    instance = new ListenerDispatcher();
            }
        return instance;
    }

    @Override
    public void onUpdate(MediaPacket mediapacket, boolean flag)
    {
        // Read once, so the null check and the call use the same reference.
        UpdateListener updatelistener = getDelegate();
        if (updatelistener != null)
            updatelistener.onUpdate(mediapacket, flag);
    }

}
