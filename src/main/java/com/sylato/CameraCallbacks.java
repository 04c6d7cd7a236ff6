/*
 * Declares the two listener contracts through which camera sessions report events back to the app.
 * VideoCallback covers stream, frame, playback, recording and device-status events. DeviceCallback
 * covers configuration reports, raw binary traffic and the outcome of single setting changes.
 * Implementers receive values already unpacked into primitive fields and strings, with byte
 * buffers described by an offset and a size.
 */
package com.sylato;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.getCountBack;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;

public class CameraCallbacks {

    static public void setFrameCallback(getCountBack cb) {

    }

    /**
     * Callbacks centred on media delivery and live status; most methods take the device uid as
     * their first argument.
     */
    static public interface VideoCallback {
        void onStatusFlag(String uid, int channel, boolean sleeping);

        void onDeviceInfo(String uid, String name, int channel, int connectState, int onlineNum);

        void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret, int isLogin, int databaseOn, int reg, int wnpcam, int recording,
                                                int usbstate, int video,
                                                int motionCaping, int dayNight, int scheduleTrigger, int binNum,
                                                int quality, int record, int ioAlarm, int bright, int contrast, int saturation,
                                                int hue, int motionSensitivity, int gEV, int devState, int reserved);

        /**
         * Frame buffers arrive with an offset and a dataSize, so an implementer should read only
         * that slice of buf, not the whole array.
         */
        void onStreamData(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus, int dataType);

        /**
         * Same arguments as onStreamData, plus a trailing flags value.
         */
        void onStreamDataEx(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus,
                             int dataType, int flags);

        /**
         * Unlike the stream callbacks, this passes the AVFrame object itself beside the buffer
         * slice, in place of connection status and data type.
         */
        void onFrameData(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, AVFrame frame);

        /**
         * Carries a long timestamp together with a second int time value, and has no dataSize
         * argument.
         */
        void onTimedData(String uid, byte[] buf, int offset, long ts, int width, int height, int ts2, int connStatus);

        /**
         * The first length bytes of data are one frame; codec is its codec id (0x80 and up).
         */
        void onRawData(byte[] data, int length, int codec, long timestamp);

        void onResult(int result);

        /**
         * Delivers a full settings snapshot in unpacked form: ip is an int, and ip2, mac and the
         * firmware version arrive as strings beside a raw byte[] source.
         */
        void onDeviceSettings(String uid, String name, String ssid, int ip, int subnetMask, int gateway, int dns, int port,
                               int pppoe, int ddns, int upnp, int p2p, int recordScheduleEnabled, int reg, int videoStandard, int resolution, int quality,
                               int rotate, int motionCaping, int dayNight, int scheduleTrigger,
                               int brightness, int contrast, int saturation, int hue, int gEV, int devState, int reserved1, int reserved2,
                               byte[] source, String ip2,
                               String mac, String firmwareVersion, String uid2, String state, int isLogin);

        void onRecordData(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus,
                            int dataType);

        void onPlaybackData(String uid, byte[] data, int dataSize);

        void onRecording(boolean recording);

        void onMotion(boolean motionDetected);

        void onSpeaker(boolean speaking);

        void onQuality(String uid, int quality, int type);

        /**
         * Alarm and subsystem states arrive as separate int codes, one per category.
         */
        void onDeviceStatus(String uid, int alarm, int device1, int device2, int device3, int netShare, int inOutAlarm, int systemRecovery);

        void onRecordStatus(String uid, int msgType, int param);
    }

    /**
     * Callbacks for configuration and control traffic. onStreamData, onStreamDataEx and
     * onRecordData have exactly the same signatures as in VideoCallback, so a class that
     * implements both interfaces supplies one method that serves both.
     */
    static public interface DeviceCallback {
        void onSystemInfo(DeviceSettings deviceSettings);

        void onSettingChanged(String uid, int result, int type);

        void onAccountInfo(String uid, NvrVersionInfo info);

        /**
         * Reports configuration as unpacked fields that end in a reserved int.
         */
        void onConfigUpdate(String ssid, String ver, String subnetMask,
                             int devType, int quality, int record, int ioAlarm, int sdStorage, int ntp, int timeZone,
                             int inputSource, int clearRecording, int auto, int formatSD, int database,
                             int deleteRecording,  int fullScreen,int fixStreamBps,int MD_Sensitivity,
                             int   videoWidth, int  videoHeight, int videoFramerate, int videoBps, int audioOn,
                             int audioPlay, int audioRecord, int audioTclNum, int audioFrameSize, int autoResolution,
                             int reserved);

        /**
         * Takes the same leading fields as onConfigUpdate. The trailing reserved int is replaced
         * by the raw byte[] payload, time-zone and daylight-saving strings, an admin flag string
         * and a firmware build number.
         */
        void onLongConfigUpdate(String ssid, String ver, String subnetMask,
                                 int devType, int quality, int record, int ioAlarm, int sdStorage, int ntp, int timeZone,
                                 int inputSource, int clearRecording, int auto, int formatSD, int database,
                                 int deleteRecording,  int fullScreen,int fixStreamBps,int MD_Sensitivity,
                                 int   videoWidth, int  videoHeight, int videoFramerate, int videoBps, int audioOn,
                                 int audioPlay, int audioRecord, int audioTclNum, int audioFrameSize, int autoResolution,
                                 byte[] rawData,                                                               String timezoneCityName,
                                 String daylightSaving,                                                         String daylightStartTime,
                                 String daylightEndTime,                                                         String adminOnly,
                                 int firmwareBuild);

        void onStringConfigUpdate(String uid, String ssid, String ip, String subnetMask,
                                   String gateway, String dns, String firmwareVersion, byte[] ret);

        /**
         * onBinaryData and onBinaryReply both pass a sender id, a buffer and a separate length, so
         * the valid part of buffer is bounded by length, not by the array size.
         */
        void onBinaryData(String from, byte[] buffer, int length);

        void onStreamData(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus, int dataType);

        void onStreamDataEx(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus,
                             int dataType, int flags);

        void onRecordData(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus,
                            int dataType);

        void onConnectionToggle(boolean important);

        void onBinaryReply(String from, byte[] buffer, int length);

        void onStatusChanged(String uid, int objectSize, int size);

        void onEnableFlag(boolean important);

        void onCounter(String uid, int which, int size);

        void onSwitch(boolean on);

        /**
         * The onSet* callbacks share one shape: the device uid, a result code for the request, and
         * the value the request concerned.
         */
        void onSetResolution(String uid, int result, int resolution);

        void onSetBrightness(String uid, int result, int brightness);

        void onSetContrast(String uid, int result, int contrast);

        void onSetSaturation(String uid, int result, int saturation);

        void onSetHue(String uid, int result, int hue);

        void onSetVolume(String uid, int result, int volume);

        void onSetMicVolume(String uid, int result, int volume);

        void onSetFlip(String uid, int result, int flip);

        void onSetMirror(String uid, int result, int mirror);

        void onSetRotation(String uid, int result, int rotation);

        void onSetFrameRate(String uid, int result, int frameRate);

        void onSetBitrate(String uid, int result, int bitrate);

        void onSetPowerFrequency(String uid, int result, int powerFrequency);
    }

}
