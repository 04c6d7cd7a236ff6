/*
 * Runs two-way voice on a background AudioProcThread subclass: captured microphone samples are
 * packed into little-endian bytes and pushed to a FrameSink, while each output tick pulls one
 * frame from an AudioFrameQueue, unpacks it into the output buffer and reports its timestamp.
 * getOrCreate builds or rewires the single controller, startTalk spawns the thread, and stop
 * clears running, waits for the thread to exit and then releases the recorder. The thread reads
 * the shared fields running, talkMode, muted and codeId on every callback, so changing them steers
 * a live session.
 */
package com.dalravik.stream;

import HeavenTao.Audio.AudioProcThread;
import HeavenTao.Data.HTLong;

import android.content.Context;
import android.media.AudioRecord;
import android.os.SystemClock;

import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;

import java.util.Arrays;

public class VoiceTalkController {
    private AudioFrameQueue frameQueue = null;
    private boolean running = false;
    private static VoiceTalkController instance;
    private FrameSink frameSink;
    private AudioRecord audioRecord = null;
    /**
     * Set by startTalk and overwritten by every played frame's header; UserInit reads it to choose
     * the sample rate.
     */
    public int codeId = 0;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }


    /**
     * Read per played frame: when true the output is zero-filled but the frame is still consumed
     * and its timestamp reported.
     */
    private boolean muted = false;
    /**
     * Captured audio reaches the sink only while this is nonzero; stop resets it to 0.
     */
    public int talkMode = 0;

    /**
     * onAudioData gets 16-bit little-endian PCM bytes from capture, onTimestamp the header
     * timestamp of each played frame.
     */
    public interface FrameSink {
        void onAudioData(byte[] pcm, int len);

        void onTimestamp(long pts);
    }

    public VoiceTalkController(AudioFrameQueue frameQueue, FrameSink frameSink, Context context, int talkMode) {
        this.frameQueue = frameQueue;
        this.frameSink = frameSink;
    }

    /**
     * A second call keeps the existing controller and its running thread, only swapping in the new
     * queue and sink.
     */
    public static VoiceTalkController getOrCreate(AudioFrameQueue q, FrameSink sink, Context ctx) {
        if (instance == null) {
            VoiceTalkController.instance = new VoiceTalkController(q, sink, ctx, 0);
        } else {
            VoiceTalkController.instance.reconfigure(q, sink, ctx);
        }
        return VoiceTalkController.instance;
    }

    public static VoiceTalkController getInstance() {
        return instance;
    }

    public void reconfigure(AudioFrameQueue q, FrameSink sink, Context ctx) {
        this.frameQueue = q;
        this.frameSink = sink;
    }

    VoiceProcThread procThread;

    /**
     * Also caches the thread's recorder in audioRecord so stop can release it.
     */
    public int getRecordState() {
        int recordState = AudioRecord.STATE_UNINITIALIZED;
        if (procThread == null) return recordState;
        audioRecord = procThread.m_AudioRecordPt;
        if (audioRecord != null) {
            recordState = audioRecord.getState();
        }
        return recordState;
    }

    private class VoiceProcThread extends AudioProcThread {
        @Override
        public int UserInit() {
            int time = 0;
            // wait briefly for the codec id to be known before choosing the sample rate
            while (time++ <= 5) {
                if (codeId == 0) {
                    SystemClock.sleep(100);
                } else {
                    break;
                }
            }
            AppLog.logDebugSimple("UserInit  CodeId:" + codeId);
            // Only codeId 145 selects 16000 Hz; 144, 146, 137 and every other value, including a
            // still-zero id, fall back to 8000 Hz.
            if (codeId == 144 || codeId == 146) {
                Init(UbiaApplication.getApplicationInstance(), 8000);
            } else if (codeId == 145) {
                Init(UbiaApplication.getApplicationInstance(), 16000);
            } else if (codeId == 137) {
                Init(UbiaApplication.getApplicationInstance(), 8000);
            } else {
                Init(UbiaApplication.getApplicationInstance(), 8000);
            }
            boolean isUBox = false;
            if ("com.example.camviewer".contains("ubox")) {
                isUBox = true;
            }
            // Any exception from these setup calls is swallowed, so initialisation still returns
            // 0.
            try {
                if (isUBox) {
                    SetUseSpeexWebRtcAec(3, 500, 3f, 0.6f, -32768, -32768, 0, 4, 0, 2, 0, 1, 1);
                    SetUseWebRtcNsx(2);
                    SetSpeexPprocOther(1, 1, 98, 98, 1, 32768, 32768, -32768, 32768);
                } else {
                    SetUseWebRtcAecm(0, 4, 0);
                    SetUseWebRtcNsx(2);
                    SetSpeexPprocOther(1, 1, 98, 98, 1, 32768, 32768, -32768, 32768);
                }
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public int UserProcess() {
            // Keeps audioRecord pointing at the thread's recorder for release in stop, and asks
            // the loop to exit once running is false.
            audioRecord = m_AudioRecordPt;
            if (!running)
                m_ExitFlag = 1;
            return 0;
        }

        @Override
        public int UserReadInputFrame(short[] psTmp, short[] pcmInputFrame, int InLen_TotalByte, byte[] codeDataBuf, long psTime, int OutLen_TotalByte) {
            if (talkMode == 0)
                return 0;
            // Each short becomes two bytes, low byte first: sample 0x1234 is written as 0x34 then
            // 0x12.
            byte[] sampleFrame = new byte[pcmInputFrame.length * 2];
            for (int nIndex = 0; nIndex < pcmInputFrame.length; nIndex++) {
                sampleFrame[nIndex * 2] = (byte) (pcmInputFrame[nIndex] & 0x00ff);
                sampleFrame[nIndex * 2 + 1] = (byte) ((pcmInputFrame[nIndex] & 0xff00) >> 8);
            }
            if (!running)
                m_ExitFlag = 1;
            frameSink.onAudioData(sampleFrame, sampleFrame.length);
            return 0;
        }

        @Override
        public void UserGetPcmOutputFrame(short[] srcAudioFrame) {

        }

        @Override
        public void UserWriteOutputFrame(short[] pcmOutputFrame, byte[] codeDataBuf, HTLong OutLen_TotalByte) {
            try {
                // One frame per tick; an empty queue leaves pcmOutputFrame untouched.
                AudioFrame frame = frameQueue.dequeue();
                if (frame != null) {
                    codeId = frame.header.codeId;
                    short[] tempBuf;
                    short[] tempBuf1 = new short[frame.data.length / 2];

                    if (!muted) {
                        for (int i = 0; i < tempBuf1.length; i++) {
                            // The byte cast sign-extends, so masking with 0x00ff keeps only the
                            // low byte: bytes 0x34, 0x12 rebuild 0x1234.
                            short tmp1 = (short) frame.data[i * 2];
                            short tmp2 = (short) (frame.data[i * 2 + 1] << 8);
                            short tmp3 = 0;
                            tmp3 = (short) (tmp1 & 0x00ff);
                            tmp3 = (short) (tmp3 | tmp2);
                            tempBuf1[i] = tmp3;
                        }
                        tempBuf = tempBuf1;
                        // Copies exactly the output buffer's length, so a shorter frame makes
                        // arraycopy throw and the catch below drops it.
                        System.arraycopy(tempBuf, 0, pcmOutputFrame, 0, pcmOutputFrame.length);
                    } else {
                        Arrays.fill(pcmOutputFrame, (short) 0);
                    }
                    frameSink.onTimestamp(frame.header.timestamp);
                    // Drops the payload reference once the samples are copied.
                    frame.data = null;
                }
                if (!running)
                    m_ExitFlag = 1;
            } catch (Exception e) {
            }
        }

        @Override
        public int UserDestroy() {
            return 0;
        }

        public void requestExit() {
            m_ExitFlag = 1;
            m_ExitFlag = 1;
        }
    }

    /**
     * Clearing the singleton makes the next getOrCreate build a fresh controller.
     */
    public void destroy() {
        stop();
        instance = null;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * codeId is stored even when a session is already running; the call always returns true.
     */
    public boolean startTalk(int codeId) {
        this.codeId = codeId;
        synchronized (this) {
            if (running)
                return true;
            running = true;

            procThread = new VoiceProcThread();
            procThread.start();
        }
        return true;
    }

    public void stop() {
        AppLog.logDebugAt("tag", "AudioPlayStop");
        synchronized (this) {
            running = false;
            talkMode = 0;
            // Flags the thread to exit and waits for it to finish before the recorder
            // is released below.
            stopProcThread();
            // Release happens only after the thread has stopped, so no callback is still using the
            // recorder.
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    private void stopProcThread() {
        if (procThread == null)
            return;
        procThread.requestExit();
        try {
            // If interrupted, the interrupt status is restored and waiting ends early.
            procThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
