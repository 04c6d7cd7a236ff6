/*
 * Extends the library Camera with identity and bookkeeping for each session. Each instance gets a
 * random UUID, keeps the host, uid and password it was built with, and registers itself with
 * ConfigResolver during construction. Disconnecting also drops any queued frames.
 */
package com.sylato;

import com.sylato.manager.ConfigResolver;

import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class CameraSession extends Camera {

    private int reconnectCount = 0;
  
    public boolean paused;

    public int mode;

    private int streamState = 0;

    private List frameQueue = Collections.synchronizedList(new ArrayList());
    private byte[] buffer;
    private String host;
    private String deviceUid = "";
    private UUID sessionId;
    private String password;
    @SuppressWarnings("unused")
	private String deviceName;

    private int videoState = 0;
    private int audioState = 0;


    public CameraSession(String host, String uid, String password, String deviceName) {
    	buffer = new byte[256];
        // A fresh random UUID for each instance, so two sessions for the same device uid still
        // report distinct session ids.
        this.sessionId = UUID.randomUUID();
    	paused = false;
        this.host = host;
        this.deviceUid = uid;
        this.password = password;
        this.deviceName = deviceName;
        ConfigResolver.register(this);
    }
    
    public void setNvrHost(boolean b) {
    	this.isNvrHost = b;
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // The queue is cleared after the base disconnect, so frames queued before it are not kept
        // for a later connection.
        frameQueue.clear();
    }

    public String getDeviceUid() {
        // A null uid is turned into an empty string, so callers never receive null.
        if (deviceUid == null) {
            deviceUid = "";
        }
        return deviceUid;
    }

    public String getSessionId() {
        return sessionId.toString();
    }
    
    public void setDeviceName(String name) {
        deviceName = name;
    }


}
