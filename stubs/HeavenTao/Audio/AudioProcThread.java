package HeavenTao.Audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import HeavenTao.Data.HTLong;

/**
 * STAND-IN for the native two-way audio library: a thread that reads 20 ms microphone frames,
 * hands them to the subclass, asks it for the frame to play and plays it. Echo cancellation and
 * noise suppression are not available here: their settings are kept and the audio passes through.
 */
public abstract class AudioProcThread extends Thread {
	public volatile int m_ExitFlag;
	public AudioRecord m_AudioRecordPt;
	public AudioTrack m_AudioTrackPt;
	protected int m_SamplingRate = 8000;
	protected int m_FrameLen = 160;
	protected int aecMode, nsxMode;

	public abstract int UserInit();

	public abstract int UserProcess();

	public abstract int UserReadInputFrame(short[] psTmp, short[] pcmInputFrame, int inLenTotalByte, byte[] codeDataBuf, long psTime, int outLenTotalByte);

	public abstract void UserGetPcmOutputFrame(short[] srcAudioFrame);

	public abstract void UserWriteOutputFrame(short[] pcmOutputFrame, byte[] codeDataBuf, HTLong outLenTotalByte);

	public abstract int UserDestroy();

	public int Init(Context context, int samplingRate) {
		m_SamplingRate = samplingRate;
		m_FrameLen = samplingRate / 50;
		int in = Math.max(AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), m_FrameLen * 4);
		int out = Math.max(AudioTrack.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), m_FrameLen * 4);
		m_AudioRecordPt = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, in);
		m_AudioTrackPt = new AudioTrack(AudioManager.STREAM_VOICE_CALL, samplingRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, out, AudioTrack.MODE_STREAM);
		return 0;
	}

	public int SetUseWebRtcAecm(int isUseCNGMode, int echoMode, int delay) { aecMode = 1; return 0; }

	public int SetUseSpeexWebRtcAec(int workMode, int filterLen, float a, float b, int c, int d, int e, int f, int g, int h, int i, int j, int k) { aecMode = 2; return 0; }

	public int SetUseWebRtcNsx(int policyMode) { nsxMode = policyMode; return 0; }

	public int SetSpeexPprocOther(int a, int b, int c, int d, int e, int f, int g, int h, int i) { return 0; }

	@Override
	public void run() {
		UserInit();
		short[] in = new short[m_FrameLen];
		short[] out = new short[m_FrameLen];
		byte[] code = new byte[m_FrameLen * 2];
		HTLong outLen = new HTLong();
		try {
			if (m_AudioRecordPt != null) m_AudioRecordPt.startRecording();
			if (m_AudioTrackPt != null) m_AudioTrackPt.play();
			while (m_ExitFlag == 0) {
				int n = m_AudioRecordPt == null ? 0 : m_AudioRecordPt.read(in, 0, in.length);
				if (n > 0) UserReadInputFrame(in, in, n * 2, code, System.currentTimeMillis(), 0);
				UserProcess();
				UserWriteOutputFrame(out, code, outLen);
				UserGetPcmOutputFrame(out);
				if (m_AudioTrackPt != null) m_AudioTrackPt.write(out, 0, out.length);
				if (n <= 0) Thread.sleep(20);
			}
		} catch (Exception e) {
			// Device gone: end the thread.
		} finally {
			if (m_AudioRecordPt != null) m_AudioRecordPt.release();
			if (m_AudioTrackPt != null) m_AudioTrackPt.release();
			UserDestroy();
		}
	}
}
