package com.sylato.recorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.seuic.jni.Mp4v2Helper;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.VideoInfo;
import com.sylato.IOTC.FdkAACCodec;
import com.sylato.util.AppLog;
import com.sylato.util.PhotoSaver;
import com.sylato.vr.VRConfig;
import com.sylato.vr.VideoDecoder;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

public class Mp4Recorder {

	/**
	 * Reads each queued frame as 160 little-endian 16-bit samples and doubles them to 320 by
	 * interpolation. It gathers the resulting PCM and passes fixed 2048-byte blocks to the AAC
	 * encoder, whose output goes to mp4AEncode. The encoder is initialised at the top of run so it
	 * exists before the first encode.
	 */
	private class AudioWriteThread extends Thread {
		@Override
		public void run() {
			FdkAACCodec.initMyEncoder();
			byte[] pcmBuffer = new byte[10240];
			byte[] mAudioBuffer = new byte[2048];
			// Each frame adds 640 bytes. After four frames tempCount is 2560, which exceeds 2048,
			// so 2048 bytes are encoded and 512 are carried to the next round. The carry never
			// grows large enough to overflow the 10240-byte pcmBuffer.
			int sampleBufRealSize = 2048;
			int currentSampleCount = 0;
			int tempCount = 0;
			short prevSample = 0;

			while (isRecording()) {
				if (keyFrameSeen) {
					AVFrame audioFrameData = audioQueue.pop();
					if (audioFrameData == null) {
						SystemClock.sleep(5);
						continue;
					}
					// firstAudioTime is set only from a timestamp above this fixed threshold, and
					// it is used only in the log line.
					if (audioFrameData.getTimeStamp() > 1555612822L) {
						if (firstAudioTime == 0) {
							firstAudioTime = audioFrameData.getTimeStamp();
							AppLog.logDebugSimple("writeFirstAudioTime:" + firstAudioTime + "  writeFirstVideoTime:" + firstVideoTime);
						}
					}
					short[] mPreSample = new short[160];
					for (int i = 0; i < mPreSample.length; i++) {
						// The low byte is masked to avoid sign extension and the high byte is
						// shifted up, so frmData must hold at least 320 bytes.
						mPreSample[i] = (short) (((short) audioFrameData.frmData[i * 2] & 0xff) | ((short) audioFrameData.frmData[i * 2 + 1] << 8));
					}
					// Double the sample count by inserting the midpoint between neighbouring samples
					short[] mCurrentSample = new short[320];
					int yyyyy = 0;
					for (int y = 0; y < mPreSample.length; y++) {
						if (y == 0) {
							// Each source sample produces the pair (midpoint with the previous
							// sample, the sample itself). For index 0, prevSample carries over
							// from the last frame: prevSample 100 and a first sample of 200 give
							// 150 then 200.
							mCurrentSample[yyyyy++] = (short) (prevSample + (short) ((mPreSample[0] - prevSample) / 2));
						} else {
							mCurrentSample[yyyyy++] = (short) (mPreSample[y - 1] + (short) ((mPreSample[y] - mPreSample[y - 1]) / 2));
						}
						mCurrentSample[yyyyy++] = mPreSample[y];
					}
					prevSample = mCurrentSample[mPreSample.length - 1];


					byte[] mAudioBuffer2 = new byte[640];
					for (int i = 0; i < mCurrentSample.length; i++) {
						// Repacks the 320 samples little-endian into 640 bytes in the same layout
						// the input used.
						mAudioBuffer2[2 * i] = (byte) (mCurrentSample[i] & 0xFF);
						mAudioBuffer2[2 * i + 1] = (byte) ((mCurrentSample[i] & 0xFF00) >>> 8);
					}

					System.arraycopy(mAudioBuffer2, 0, pcmBuffer, tempCount, mAudioBuffer2.length);
					tempCount += mAudioBuffer2.length;
					if (tempCount > sampleBufRealSize) {
						byte[] tempBuffer = new byte[tempCount];
						System.arraycopy(pcmBuffer, 0, tempBuffer, 0, tempCount);
						currentSampleCount = sampleBufRealSize;
						System.arraycopy(tempBuffer, 0, mAudioBuffer, 0, currentSampleCount);
						// pcmBuffer is zeroed and the bytes beyond the encoded 2048 are moved to
						// its front, so tempCount again counts only the leftover bytes.
						Arrays.fill(pcmBuffer, (byte) 0);
						tempCount -= sampleBufRealSize;
						System.arraycopy(tempBuffer, currentSampleCount, pcmBuffer, 0, tempCount);
						byte[] outbuf = new byte[1024];
						int encSize = FdkAACCodec.encodeMyFrame(outbuf, outbuf.length, mAudioBuffer, currentSampleCount);
						if (encSize > 0) {
							Mp4v2Helper.mp4AEncode(outbuf, encSize, audioBitrate);
						}
					}
					// Releases the copied frame's data once its samples have been consumed.
					audioFrameData.frmData = null;
					SystemClock.sleep(5);
				}
			}
			AppLog.logErrorAt("", "   WriteAudioThread   Out:");
		}
	}
	/**
	 * A FIFO of frames kept behind synchronized push and pop, with its own size counter. The
	 * counter must stay in step with the list because pop checks only size.
	 */
	class FrameQueue {

		public volatile LinkedList<AVFrame> frames = new LinkedList<AVFrame>();

		private volatile int size;

		public FrameQueue() {
			size = 0;
		}

		public synchronized void push(AVFrame frame) {
			// When the queue is too long, drop leading I frames up to and including the first P frame
			boolean isRemove = size > 1500;
			while (isRemove) {
				if (frames.get(0).isIFrame()) {
					System.out.println("drop I frame");

					frames.removeFirst();
					size--;
				} else {
					System.out.println("drop p frame");
					frames.removeFirst();
					size--;
					isRemove = false;
				}
				if (size == 0) {
					break;
				}
			}
			frames.addLast(frame);

			size++;

		}

		/**
		 * Not synchronized; start calls it before creating the writer threads that pop from the
		 * queue.
		 */
		public void clear() {
			if (!frames.isEmpty()) {
				frames.clear();
			}

			size = 0;
		}

		public synchronized AVFrame pop() {
			AVFrame result = null;
			try {

				// An empty queue yields null, which both writer threads treat as a signal to sleep
				// briefly and retry.
				if (size != 0) {
					result = frames.removeFirst();
					size--;

				}
			} catch (Exception e) {
				return null;
			} finally {
			}
			return result;
		}

	}

	/**
	 * Pops video frames and writes them. isRecording is checked again after the pop so that a
	 * frame taken after stop() is not written.
	 */
	private class VideoWriteThread extends Thread {
		@Override
		public void run() {
			while (isRecording()) {
				AVFrame videoFrameData = videoQueue.pop();

				if (videoFrameData == null) {
					SystemClock.sleep(2);
					continue;
				}
				if (isRecording()) {
					writeVideoFrame(videoFrameData);
				}


				SystemClock.sleep(5);
			}
			AppLog.logDebugAt("", "   WriteVideoThread   Out:");
		}
	}

	public boolean isRecording() {

		return isRecoding;
	}

	/**
	 * With timeScale 1000 and 15 fps, integer division gives a default frameInterval of 66 ms.
	 */
	public Mp4Recorder() {
		isRecoding = false;
		timeScale = 1000;
		audioBitrate = 64;
		videoWidth = 0;
		videoHeight = 0;
		frameRate = 15;
		frameInterval = timeScale / frameRate;
		keyFrameSeen = false;
		lastVideoTimestamp = 0;
		firstAudioTime = 0;
		firstVideoTime = 0;
		videoTimeMs = 0;
		audioWriteTimeMs = 0;
		videoWriteTimeMs = 0;
		isH265 = 0;
	}

	/**
	 * Resets the queues and the timing state, picks the dimensions and frame rate, starts both
	 * writer threads, and then initialises the native MP4 writer with the final width, height and
	 * codec flag.
	 */
	public void start(final String filePath, VideoInfo vInfo,VideoDecoder callback) {
		this.callback=callback;
		this.isRecoding = true;
		this.path = filePath;
		if (this.audioQueue == null) {
			this.audioQueue = new FrameQueue();
		}
		if (audioQueue != null) {//清空数据
			audioQueue.clear();
		}
		if (this.videoQueue == null) {
			this.videoQueue = new FrameQueue();
		}
		if (videoQueue != null) {
			videoQueue.clear();
		}
		this.startedPath = path;
		frameRate = vInfo.fps;
		videoWidth = VRConfig.videoWidth;
		videoHeight = VRConfig.videoHeight;
		lastVideoTimestamp = 0;
		firstVideoTime = 0;
		videoTimeMs = 0;
		audioWriteTimeMs = 0;
		videoWriteTimeMs = 0;
		firstAudioTime = 0;
		// A zero fps falls back to 12 for widths of 1000 or more and to 15 otherwise, so the
		// division below never gets zero. Example: width 1280 gives 12, so frameInterval is 83.
		if (videoWidth >= 1000 && frameRate == 0) {
			frameRate = 12;
		} else if (videoWidth < 1000 && frameRate == 0) {
			frameRate = 15;
		}
		if (videoWidth == 0 || videoHeight == 0) {
			videoWidth = 640;
			videoHeight = 360;
		}

		frameInterval = timeScale / frameRate;
		
		isH265=vInfo.isH265;

		audioThread = new AudioWriteThread();
		audioThread.start();
		videoThread = new VideoWriteThread();
		videoThread.start();

		Mp4v2Helper.initMp4Encoder(filePath, videoWidth, videoHeight,this.isH265);
	}

	/**
	 * Queues a copy of the frame, so the caller keeps its own buffer. Nothing is queued before
	 * start has created videoQueue.
	 */
	public void addVideoFrame(AVFrame Vframe) {
		AVFrame data = Vframe.copyFrame();
		if (videoQueue != null) {
			videoQueue.push(data);
		}
	}

	/**
	 * Sets keyFrameSeen before pushing, which lets the audio thread begin consuming frames once
	 * audio arrives. The caller's data is dropped after it has been copied.
	 */
	public void addAudioFrame(AVFrame Aframe) {
		AVFrame data = Aframe.copyFrame();
		keyFrameSeen = true;

		AppLog.logDebugAt("saveAudioFrame", "saveAudioFrame >>>>>>>>>>>> ");
		if (audioQueue != null && keyFrameSeen) {
			audioQueue.push(data);
		}
		Aframe.frmData = null;
	}

	/**
	 * Clearing isRecoding ends both writer loops. The threads are joined before the native
	 * encoders close, so no write can overlap the close. The scan runs only if setContext supplied
	 * a context.
	 */
	public void stop() {
		this.isRecoding = false;
		this.keyFrameSeen = false;
		this.videoTimeMs = 0;
		this.audioWriteTimeMs = 0;
		this.videoWriteTimeMs = 0;
		joinWriter(audioThread);
		joinWriter(videoThread);
		Mp4v2Helper.closeMp4Encoder();
		FdkAACCodec.exitMyEncoder();
		lastVideoTimestamp = 0;
		firstAudioTime = 0;
		firstVideoTime = 0;
		videoTimeMs = 0;
		audioWriteTimeMs = 0;
		videoWriteTimeMs = 0;
		if(path!=null && context!=null) {
			Log.i("video", "Scan video = "+path);
			Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(path);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);
			PhotoSaver.scanMediaFile(context, path, new File(path));
		}
		isH265=0;
	}

	public void setContext(Context context) {
		this.context=context;
	}

	/**
	 * If the join is interrupted, the interrupt flag is restored and stop continues on to close
	 * the encoders.
	 */
	private void joinWriter(Thread t) {
		if (t == null) {
			return;
		}
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	private Object lock=new Object();
	
	
	private void writeVideoFrame(AVFrame videoFrame) {
		if (videoFrame == null) {
			return;
		}
		if (videoFrame.frmData == null) {
			keyFrameSeen = false;
			videoFrame.frmData = null;
			return;
		}
		boolean isIFrame = videoFrame.isIFrame();
		if (isIFrame) {// 初始第一个不是I帧的直接丢掉
			keyFrameSeen = isIFrame;
		}
		if (keyFrameSeen == false) {
			videoFrame.frmData = null;
			return;
		}
		int nFrameLength = videoFrame.frmData.length;
		frameRate = videoFrame.getbFramesradio();
		if (videoWidth > 1000 && frameRate == 0) {
			frameRate = 12;
		} else if (videoWidth < 1000 && frameRate == 0) {
			frameRate = 15;
		}
		frameInterval = timeScale / frameRate;
		videoTimeMs = videoFrame.getTimeStamp() * 1000L;
		if (firstVideoTime == 0) {
			firstVideoTime = videoFrame.getTimeStamp() * 1000L;
		}

		AppLog.logErrorAt("",
				"beginPosition gap:" + (videoTimeMs - lastVideoTimestamp) + "   mStreamFrameRate：" + frameRate + "    writeVideoLocalTimeMs:" + videoWriteTimeMs
						+ "   writeAudioLocalTimeMs：" + audioWriteTimeMs + "   lastVideoTimestamp:" + lastVideoTimestamp + "   mStreamFrameRate:" + frameRate
						+ "  timeStamp:" + videoFrame.getTimeStamp());		
	   Mp4v2Helper.mp4VEncode(videoFrame.frmData, videoFrame.frmData.length, videoFrame.getFlags(), frameInterval,this.isH265);
		lastVideoTimestamp = videoFrame.getTimeStamp() * 1000L;

		if (videoFrame != null) {
			videoFrame.frmData = null;
		}
	}

	private final int frameLimit = 200;
	private final boolean isSoftDecode = true;
	public FrameQueue audioQueue;
	public FrameQueue videoQueue;
	private AudioWriteThread audioThread;
	private VideoWriteThread videoThread;

	/**
	 * Volatile so both writer threads see stop() clear the flag.
	 */
	private volatile boolean isRecoding;

	private String path;
	private String startedPath;
	/**
	 * Read and written by the caller thread and both writer threads.
	 */
	private volatile boolean keyFrameSeen;
	private int timeScale;
	private int audioBitrate;
	private int frameInterval;
	private int videoWidth;
	private int videoHeight;
	private int frameRate;
	private long lastVideoTimestamp;
	private long firstAudioTime;
	private long firstVideoTime;
	private VideoDecoder callback;

	/**
	 * audioWriteTimeMs and videoWriteTimeMs are only reset and logged.
	 */
	private long videoTimeMs, audioWriteTimeMs, videoWriteTimeMs;

	private Context context;
	private int isH265;
}
