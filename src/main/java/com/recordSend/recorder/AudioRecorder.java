/*
 * Wraps a single MediaRecorder: start replaces any recording in progress, stop finishes and
 * releases it, and getAmplitude polls the loudness while recording.
 */
package com.recordSend.recorder;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into an AMR-NB file (the "#!AMR\n" header, then 32-byte frames) for a
 * voice broadcast, and reports the loudness while it records.
 */
public class AudioRecorder {
	private MediaRecorder recorder;

	public void start(String filePath) {
		// Stopping first keeps two recorders from holding the microphone at once.
		stop();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// After a failed setup the recorder is released and dropped, so getAmplitude then
			// returns 0 and stop does nothing.
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder == null) return;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any frame was written: the file stays empty.
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
	}

	/** The loudest level since the last call, 0 to about 12. */
	public double getAmplitude() {
		// getMaxAmplitude peaks at 32767, and 32767 / 2700 is about 12.1.
		return recorder == null ? 0 : recorder.getMaxAmplitude() / 2700.0;
	}
}
