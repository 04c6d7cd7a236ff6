/*
 * Plays audio packets from a shared PacketQueue on a background thread through an 8000 Hz mono
 * 16-bit streaming AudioTrack. start() launches one loop, which builds the track, polls the queue,
 * writes only codec 144 packets and paces itself with short sleeps. stop() passes the decoder
 * handle to AmrDecoder.exit(), clears the playing flag and waits for the loop, which stops and
 * releases the track on its way out.
 */
package com.sylato.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import io.kvh.media.amr.AmrDecoder;

public class AudioPlayer {
  public void setContext(Context context) {
    this.context = context;
  }
  private Context context;
  /**
   * Read on every pass of the loop; while true the loop sleeps 50 ms per pass and leaves queued
   * packets untouched.
   */
  public boolean paused = false;
  PacketQueue buffer = null;
	private boolean playing = false;
	private Thread playThread = null;
	private AudioTrack audioTrack = null;
	private long timestamp = 0;
	/**
	 * Serves only as the join timeout in milliseconds used by stop().
	 */
	private final int bufferSize = 2500;
  int countframe = 0;
  private long decoderHandle;
  public AudioPlayer(PacketQueue buffer){
    this.buffer = buffer;
    countframe = 0;
  }
  public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void clearBuffer() {
		buffer.clear();
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * The instance lock keeps two calls from launching two loops; returns true whether or not a
	 * loop was already running.
	 */
	public boolean start() {
		synchronized (this) {
			if (playing) {
				return true; // Already started.
			}
			playing = true;

			playThread = new Thread(new PlayLoop());
			playThread.start();
			return true;
		}

	}
	class PlayLoop implements Runnable {
		public void run() {
			// init audioTrack
			if (!initAudioTrack()) {
				return;
			}
      decoderHandle = AmrDecoder.init();
			while (playing) {
				if(paused==true){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
				// get data to play.
				DataPacket data = buffer.dequeue();
				// An empty queue is polled again after 10 ms; an interrupted wait stops the track
				// and ends the loop.
				if (data == null) {
					try {
						Thread.sleep(10);
					} catch (Exception ex) {
						audioTrack.stop();
						return;
					}
					continue;
				}
        AppLog.logDebugAt("tag", "data.head.sec:"+data.header.timestamp+"    data.head.sec"+timestamp+
                "audioCodec:"+data.header.codec + "    data.data.length=" + data.data.length  +"   audioBuffer.size="+buffer.size()+"   countframe="+(countframe++) );
				// Codec 143 packets sized in multiples of 80 are dropped at once. Codec 144
				// packets sized in multiples of 32 are written as raw bytes, then an 18 ms pause
				// follows; for example, 320 bytes is 160 samples, or 20 ms at 8000 Hz. Anything
				// else costs a 58 ms sleep.
				if (data.data.length%80 == 0 && data.header.codec == 143) {
          continue;
				} else if (data.data.length%32 == 0 && data.header.codec == 144) {
				  // play it!
          audioTrack.write(data.data, 0, data.data.length);
					try {
						Thread.sleep(18);
					} catch (Exception ex) {
						return;
					}
				} else {
					try {
						Thread.sleep(58);
					} catch (Exception ex) {
						return;
					}
				}
			}
			AppLog.logDebugAt("tag", "stop/release Audio");
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}
	/**
	 * Any exception from the join is ignored, and playThread is cleared even if the loop has not
	 * finished within 2500 ms.
	 */
	public void stop() {
		synchronized (this) {
			if (!playing || playThread == null) {
				return;
			}
      AmrDecoder.exit(decoderHandle);
			playing = false;
			try {
				playThread.join(bufferSize);
			} catch (Exception ex) {
			}
			playThread = null;
		}
	}

	/**
	 * Builds the track with exactly the platform's minimum buffer size and starts it, so later
	 * writes play at once. Returns false when the size query reports an error or the constructor
	 * rejects the arguments, and the loop then exits.
	 */
	public boolean initAudioTrack() {
    decoderHandle = AmrDecoder.init();
		boolean result = true;
    final int SAMPLE_RATE_ANROID_DEFAULT = 8000;
		int minSize = android.media.AudioTrack.getMinBufferSize(
        SAMPLE_RATE_ANROID_DEFAULT,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT
				);
		if (minSize == AudioTrack.ERROR_BAD_VALUE
				|| minSize == AudioTrack.ERROR) {
			result = false;
		} else {
			try {
          audioTrack = new android.media.AudioTrack(
                  // 音乐流
                  AudioManager.STREAM_MUSIC,
                  // 采样频率
                  SAMPLE_RATE_ANROID_DEFAULT,
                  // 单声道
                  AudioFormat.CHANNEL_CONFIGURATION_MONO,
                  // 16位 PCM
                  AudioFormat.ENCODING_PCM_16BIT,
                  // 缓冲区大小
                  minSize,
                  // AudioTrack.MODE_STREAM：边写入边播放
                  AudioTrack.MODE_STREAM);

          audioTrack.setStereoVolume(1.0f, 1.0f);

			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
				return false;
			}
			audioTrack.play();
		}
		return result;
	}
}
