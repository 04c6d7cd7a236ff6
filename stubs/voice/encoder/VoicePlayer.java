package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * STAND-IN for the sound-wave player: plays each hex digit of the encoded text as a 100 ms tone
 * of the frequency set for it (digits 0-f use the first 16 frequencies), repeated after a gap.
 * The stand-in cameras waiting for Wi-Fi setup hear what is played (StandInAddDevice.heard).
 */
public class VoicePlayer {
	private int[] freqs = new int[16];
	private volatile boolean stopped;

	public void setFreqs(int[] f) { freqs = f; }

	public void play(final String encoded, final int times, final int gapMs) {
		stopped = false;
		com.sylato.IOTC.StandInAddDevice.heard(encoded);
		new Thread(new Runnable() {
			public void run() {
				short[] pcm = new short[800 * encoded.length()];
				for (int c = 0; c < encoded.length(); c++) {
					int f = freqs[Character.digit(encoded.charAt(c), 16) & 15];
					for (int i = 0; i < 800; i++) pcm[c * 800 + i] = (short) (12000 * Math.sin(2 * Math.PI * f * i / 16000.0));
				}
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, pcm.length * 2, AudioTrack.MODE_STREAM);
				track.play();
				for (int t = 0; t < times && !stopped; t++) {
					track.write(pcm, 0, pcm.length);
					try {
						Thread.sleep(pcm.length / 16 + gapMs);
					} catch (InterruptedException e) {
						break;
					}
				}
				track.stop();
				track.release();
			}
		}).start();
	}

	public void stop() { stopped = true; }
}
