/*
 * Decodes compressed video through a CodecWrapper into a reused byte buffer and hands each picture
 * to a GLView renderer, either at once or through a frame queue that a background render thread
 * drains. decodeToRenderer and decodeFrames rebuild the codec when the codec type changes, and
 * create the queue and render thread when they are missing. They then queue a copy of each decoded
 * picture. The render thread takes frames from the queue, reports each one to the IndexListener,
 * draws it and paces itself to about 50 ms per frame. It ends on its own after a long run of empty
 * polls, and a later decode call starts a new thread. decodeToBitmap uses the same codec but
 * decodes into its own buffer and returns an ARGB Bitmap, and release stops the thread and frees
 * the codec.
 */
package com.sylato.vr;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVFrameQueue;
import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.vonchenchen.android_video_demos.codec.CodecWrapper;
import com.vonchenchen.android_video_demos.codec.YUVCallback;
import com.velbevo.listener.IndexListener;

import java.nio.ByteBuffer;

public class VideoDecoder implements YUVCallback {
	GLView renderView;
	private CodecWrapper codec;
	/**
	 * Output buffer shared by every decodeFrames call. A picture is used only if width*height*3/2
	 * bytes fit in it, and the next decode overwrites it.
	 */
	byte[] frameBuffer = new byte[9009000];
	private boolean flushed = false;
	private int flushCount = 0;
	private int frameIndex = 0;
	private ByteBuffer inputBuffer = null;
	private ByteBuffer outputBuffer = null;
	private boolean paused = false;
	/**
	 * Loop flag of the render thread. release, stopRendering and the idle timeout clear it, and
	 * initCodecAndRender reads it before starting a new thread.
	 */
	private boolean running = false;
	RenderThread renderThread = null;
	/**
	 * The codec is rebuilt whenever a call passes a value different from this one.
	 */
	private int codecType = -1;
	private int decodeCount = 0;
	private int videoWidth = -1;
	private int videoHeight = -1;
	private IndexListener listener;
	private int idleCounter = 0;

	private AVFrameQueue frameQueue;
	/**
	 * Set when a paused decode sees less than 500 MiB free, and nothing in this class clears it.
	 * While it is set, decodeFrames draws straight from frameBuffer instead of queueing copies.
	 */
	public static boolean lowMemory = false;

	/**
	 * Returns 0 on success and -1 if setup throws. While a thread is already referenced, the call
	 * only resets idleCounter.
	 */
	public int start() {
		try {
			idleCounter = 0;

			if (frameQueue == null) {
				frameQueue = new AVFrameQueue();
			}
			if (renderThread == null) {
				renderThread = new RenderThread();
				running = true;
				renderThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	public int reset() {
		try {
			idleCounter = 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * Drops the thread reference at once. The thread itself leaves its loop at the next check of
	 * running, after any sleep in progress.
	 */
	public synchronized void release() {
		idleCounter = 0;
		if (renderThread != null) {
			renderThread.stopRendering();
			renderThread = null;
		}
		running = false;
		releaseCodec();
		System.gc();
	}

	/**
	 * Resetting the idle count gives the thread a full idle period again after the queue is
	 * emptied.
	 */
	public void flush() {
		if (frameQueue != null) {
			frameQueue.removeAll();
		}
		flushed = true;
		flushCount = 0;
		if (renderThread != null) {
			renderThread.setIdleCount(0);
		}
	}

	/**
	 * Consumer of the frame queue. It runs until running is cleared, the thread is interrupted or
	 * more than 500 empty polls in a row occur, and it ignores exceptions inside the loop.
	 */
	private class RenderThread extends Thread {
		int idleCount = 0;

		public void setIdleCount(int idleCount) {
			this.idleCount = idleCount;
		}

		@Override
		public synchronized void run() {
			boolean render = false;
			while (running) {
				if (Thread.interrupted()) {
					break;
				}
				try {
					if (frameQueue != null && frameQueue.getCount() > 0 && renderView != null) {
						long startTm = System.currentTimeMillis();
						AVFrame frame = frameQueue.removeHead();
						if (listener != null) {
							listener.onIndexSelected(frame.getTimeStamp() - 1);
						}
						if (!render) {
							render = true;
						}
						// Color format 19 matches the value that decodeFrames and
						// getVideoDataCallback set on queued frames.
						renderView
								.getRenderer().renderFrame(frame.getVideoWidth(), frame.getVideoHeight(),
										frame.frmData, 19);
						frame.frmData = null;
						long renderTime = System.currentTimeMillis() - startTm;
						// Example: a 12 ms render sleeps 38 ms, about 20 frames per second. A 60
						// ms render still sleeps 5 ms, so the loop always pauses between frames.
						long sleepTime = 50 - renderTime;
						if (sleepTime > 0) {
							SystemClock.sleep(sleepTime);

						} else {
							SystemClock.sleep(5);
						}
						idleCount = 0;

					} else {
						idleCount++;
						sleep(20);
						// stop the thread after about 10 seconds without frames
						if (idleCount > 500) {
							running = false;
						}
					}
				} catch (Exception e) {
				}
			}
			// Clearing both fields on exit lets initCodecAndRender start a new thread on the next
			// decode.
			running = false;
			renderThread = null;
		}

		public void stopRendering() {
			running = false;
			frameQueue.removeAll();
		}
	}

	/**
	 * Creates no queue or thread; start or the first decodeFrames call creates them.
	 */
	public VideoDecoder() {

	}

	/**
	 * With isNative false the queue and render thread start at once, as in start. With true,
	 * nothing starts yet.
	 */
	public VideoDecoder(boolean isNative) {
		try {
			if (!isNative) {
				idleCounter = 0;

				if (frameQueue == null) {
					frameQueue = new AVFrameQueue();
				}
				if (renderThread == null) {
					renderThread = new VideoDecoder.RenderThread();
					running = true;
					renderThread.start();
				}

			} else {
				idleCounter = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化解码器
	 */
	public synchronized void initCodec(int codecType) {
		// An unchanged type keeps the current codec. Otherwise the old codec is released before
		// the new one is built and this object is registered as its YUV callback.
		if (this.codecType != codecType || codec == null) {
			this.codecType = codecType;
			if (codec != null) {

				codec.release();
				codec = null;
			}
			codec = new CodecWrapper(this.codecType);
			codec.setmYUVCallback(this);
		}
	}

	/**
	 * 初始化解码器并启动渲染线程
	 */
	public synchronized void initCodecAndRender(int codecType) {
		if (this.codecType != codecType || codec == null) {
			this.codecType = codecType;
			if (codec != null) {

				codec.release();
				codec = null;
			}
			codec = new CodecWrapper(this.codecType);
			codec.setmYUVCallback(this);
		}
		if (frameQueue == null) {
			frameQueue = new AVFrameQueue();
		}
		if (renderThread == null) {
			// A new thread starts only when no thread is referenced and running is false.
			if (!running) {
				renderThread = new RenderThread();
				running = true;
				renderThread.start();
			}
		}
	}

	private synchronized void releaseCodec() {
		if (codec != null) {
			codec.release();
			codec = null;
		}
	}

	/**
	 * Memory is checked only when decoding is paused, against 1024*1024*500 bytes. The call always
	 * returns 0, whatever the decode produced.
	 */
	public synchronized int decodeToRenderer(int codecType, int tutkChannel, boolean isPauseDecode, byte[] decodeBufferAll, GLView videoView) {
		// 查看可用ram
		if (isPauseDecode && getAvailableMemory(UbiaApplication.getApplicationInstance().getApplicationContext()) < 1024 * 1024 * 500) {
			lowMemory = true;
		}

		decodeFrames(codecType, tutkChannel, isPauseDecode, decodeBufferAll, videoView);
		return 0;
	}

	// 解码到Renderer
	public synchronized int decodeFrames(int codecType, int tutkChannel, boolean isPauseDecode, byte[] decodeBufferAll, GLView videoView) {

		// Only a positive size from decodeOneStream counts as a decoded picture.
		int retSize = 0;

		long startTick = System.currentTimeMillis();
		// 设置渲染view
		this.renderView = videoView;
		// 初始化解码器
		initCodecAndRender(codecType);
		// 解码
		if (codec != null) {
			retSize = codec.decodeOneStream(decodeBufferAll, frameBuffer,
					decodeBufferAll.length, tutkChannel);
			if (retSize > 0) {
				// 获取解码后视频宽度
				videoWidth = codec.get_videoWidth();
				videoHeight = codec.get_videoHeight();
				AppLog.logDebugAt("decodeOneStream","decodeOneStreamm  Width:" + videoWidth + "  this.mHeight"
						+ videoHeight + "  retSize:" + retSize);
				// Example: 1920x1080 needs 3,110,400 bytes. The long cast keeps the product from
				// overflowing int.
				if (videoHeight > 0 && videoWidth > 0
						&& (long) videoWidth * videoHeight * 3 / 2 <= frameBuffer.length) {
					// 设置
					VRConfig.videoWidth = videoWidth;
					VRConfig.videoHeight = videoHeight;

					// Draws on the calling thread from the shared buffer, bypassing the queue.
					if (lowMemory) {
						// 直接渲染
						renderView.getRenderer().renderFrame(videoWidth, videoHeight,
								frameBuffer, 19);

					} else {
						// A private copy is queued because the next decode reuses frameBuffer. It
						// holds width*height*3 bytes, capped at the buffer length.
						int copyLength = (int) Math.min((long) videoWidth * videoHeight * 3, frameBuffer.length);
						byte[] clean = new byte[copyLength];
						System.arraycopy(frameBuffer, 0, clean, 0, clean.length);

						AVFrame frame = new AVFrame(clean, clean.length);
						frame.setVideoWidth(videoWidth);
						frame.setVideoHeight(videoHeight);
						frame.setColorFormat(19);
						// Here testTime holds tutkChannel, while getVideoDataCallback stores the
						// current time in it.
						frame.testTime = tutkChannel;
						frameQueue.addLast(frame);
					}
				}
			}

		}
		return 0;
	}

	/**
	 * 解码到Bitmap
	 */
	public synchronized Bitmap decodeToBitmap(int codecType, int tutkChannel, boolean isPauseDecode, byte[] decodeBufferAll, Bitmap tmpBitmap) {
		// Decodes into a new buffer on each call, so frameBuffer is left as it is. Returns null
		// when there is no output, the size is not positive or the picture would not fit that
		// buffer.
		int retSize = 0;

		long startTick = System.currentTimeMillis();

		// 初始化解码器
		initCodec(codecType);

		if (codec != null) {
			byte[] snapShotBuffer = new byte[6220800];
			retSize = codec.decodeOneStream(decodeBufferAll, snapShotBuffer,
					decodeBufferAll.length, tutkChannel);

			if (retSize <= 0) {
				return null;
			}
			// 获取解码后视频宽度
			videoWidth = codec.get_videoWidth();
			videoHeight = codec.get_videoHeight();

			if (videoHeight <= 0 || videoWidth <= 0) {
				return null;
			}
			if ((long) videoWidth * videoHeight * 3 / 2 > snapShotBuffer.length) {
				return null;
			}
			byte[] clean = snapShotBuffer;

			int[] rgb = new int[videoWidth * videoHeight];
			// Produces one ARGB int per pixel, which setPixels copies with a row stride of
			// videoWidth.
			VRConfig.getInstance().YUV2BmpARGB(videoWidth, videoHeight, 19, clean, rgb);
			
			Bitmap bm = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
	
			bm.setPixels(rgb, 0, videoWidth, 0, 0, videoWidth, videoHeight);
			return bm;

		}
		return null;

	}

	/**
	 * Invoked through the callback registered in initCodec. Records the size and queues the data
	 * array, stamped with the current time.
	 */
	@Override
	public void getVideoDataCallback(byte[] data, int length, int width, int height) {

		videoWidth = width;// 保存解码后宽度
		videoHeight = height;// 保存解码后高度

		// 构造frame对象
		AVFrame frame = new AVFrame(data, data.length);

		frame.setVideoWidth(width);
		frame.setVideoHeight(height);
		frame.setColorFormat(19);
		frame.testTime = System.currentTimeMillis();
		frameQueue.addLast(frame);

	}

	/**
	 * Available system memory in bytes, as ActivityManager reports it.
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

}
