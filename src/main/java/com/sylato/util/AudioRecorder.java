/*
 * Encodes audio pushed in by pushData() on a background thread and hands the result to an
 * AudioCallback. For codec 144, each queued packet is read as 160 little-endian 16-bit samples and
 * encoded to one 32-byte AMR MR122 frame; ten frames are sent together as 320 bytes with a volume
 * estimate. For codec 145, packets are only gathered into 2048-byte blocks. setCodec() must
 * precede start(), since the loop initializes the encoder from the codec when it begins; stop()
 * waits up to 1 s, frees the encoder and empties the queue.
 */
package com.sylato.util;

import com.sylato.bean.DeviceInfo;
import io.kvh.media.amr.AmrEncoder;

import java.util.Arrays;

public class AudioRecorder {
  private AudioCallback callback = null;
  private Thread recordThread = null;
	private boolean recording = false;
  private int codec = 0;

  public AudioRecorder(AudioCallback cb) {
    callback = cb;
  }

  /**
   * Only a camera device with codec 0 is changed, to 0x90 (144); any other case stores the codec
   * as given.
   */
  public void setCodec(DeviceInfo dev, int codec) {
    if ((dev != null) && dev.isCamera && codec == 0) {
    	codec = 0x90;
    }
    this.codec = codec;
  }
  
	class RecordLoop implements Runnable {
		public void run() {
			try {
				short[] pcmdata = new short[160];
        final int amrpacksize = 32;
        final int amrgroupframe = 10;
        byte[] amrdata = new byte[320];
        byte[] amrgroupdata = new byte[amrpacksize*amrgroupframe];
        long[] timestamp = new long[1];
				
				Arrays.fill(amrdata, (byte) 0);
				Arrays.fill(amrgroupdata, (byte) 0);
				Arrays.fill(pcmdata, (short) 0);

				byte[] databuffer = new byte[320*32];
				byte[] audioArray = new byte[2048];
				Arrays.fill(audioArray, (byte) 0);

				int frames = 0;
        int mVolume = 40;
        initCodec();

        int amrdataoffset = 0;
        int dataLen = 0;

        while(recording){
          // Packets are appended at amrdataoffset. Once more than 2048 bytes are held, the first
          // 2048 go to audioArray and the remainder moves to the front; for example, 1800 held
          // plus a 400-byte packet gives 2200, so 152 bytes remain.
          if(codec == 145) {
            // 收集原始数据，每满 2048 字节取出一组
            DataPacket packet = buffer.dequeue();
            if (packet == null) {
              Thread.sleep(5);
              if (!recording)
                return;
            } else {
              System.arraycopy(packet.data, 0, databuffer, amrdataoffset, packet.data.length);
              amrdataoffset += packet.data.length;
              if (amrdataoffset > 2048) {
                byte[] datas = new byte[amrdataoffset];
                System.arraycopy(databuffer, 0, datas, 0, amrdataoffset);
                System.arraycopy(datas, 0, audioArray, 0, 2048);
                Arrays.fill(databuffer, (byte) 0);
                amrdataoffset -= 2048;
                System.arraycopy(datas, 2048, databuffer, 0, amrdataoffset);
                packet.data = null;
              } else {
                packet.data = null;
              }
            }
            continue;
          }

          int j = 0;
          while (j < amrgroupframe) {

            long sleeptime = System.currentTimeMillis();

            if(codec == 144) {
              DataPacket packet = buffer.dequeue();
              // An empty queue is retried after 5 ms without advancing j. If recording has ended,
              // the inner loop breaks and the group is still handed to the callback once.
              if (packet == null) {
                Thread.sleep(5);
                if (!recording)
                  break;
                continue;
              } else {
                dataLen = packet.data.length;

                for (int i = 0; i < pcmdata.length; i++) {
                  // Joins each masked low byte with its signed high byte. Packets must hold at
                  // least 320 bytes, since a shorter one throws and the outer catch ends the
                  // thread.
                  pcmdata[i] = (short) (((packet.data[i * 2] & 0xFF) | (packet.data[i * 2 + 1] << 8)));
                }
                packet.data = null;
              }
            }

            if (callback!=null && dataLen > 0) {
              if (codec == 143) {
                long pts = timestamp[0];
                callback.onEncodedData(amrdata, (int) pts, 143, 0, 0);
              } else if (codec == 144) {
                // PCM 编码为 AMR

                if (frames % 10 == 0) {
                  // 输出音量
                  double sum = 0;
                  for (int i = 0, sz = pcmdata.length; i < sz; ++i) {
                    sum += pcmdata[i] * pcmdata[i];
                  }
                  // Mean-square level in decibels, refreshed every tenth frame: samples all at
                  // 1000 give 10 * log10(1000000) = 60. An all-zero frame yields negative
                  // infinity, which the cast turns into Integer.MIN_VALUE.
                  mVolume = (int) (10 * Math.log10(sum / pcmdata.length));
                  AppLog.logDebugSimple("  AmrEncoder    mVolume:" + mVolume);
                }
                io.kvh.media.amr.AmrEncoder.encode(io.kvh.media.amr.AmrEncoder.Mode.MR122.ordinal(),
                        pcmdata,
                        amrdata
                );
                System.arraycopy(amrdata, 0, amrgroupdata, (j) * amrpacksize + 0, amrpacksize);
                frames++;
              }
            }
            j++;
            // Sleeps for as long as this pass itself took.
            sleeptime = System.currentTimeMillis() - sleeptime;
            Thread.sleep(sleeptime);
          }

          if (codec == 144) {
             callback.onEncodedData(amrgroupdata, amrpacksize * 10, 144, mVolume, 0);
          }
          Thread.sleep(5);
        }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private boolean pendingFlush = false;
	
	public boolean initCodec()
	{
		boolean result = true;
		if (143 == codec) {
      pendingFlush = true;
    } else if (144 == codec) {
      io.kvh.media.amr.AmrEncoder.init(0);
		}
		return result;
	}
	
	public void release() {
		AppLog.logDebugAt("tag","releaseRecord");
		pendingFlush = false;
		if (codec == 144) {
      io.kvh.media.amr.AmrEncoder.exit();
		}
	}

	/**
	 * The queue is created here, so pushData() drops data until start() has run.
	 */
	public void start() {
		synchronized (this) {
			AppLog.logDebugAt("tag","startRecord");
			if (recording) {
				AppLog.logDebugAt("tag","is startRecord");
				return;
			}
			recording = true;
			recordThread = new Thread(new RecordLoop());
			buffer = new PacketQueue();
			recordThread.start();
		}
	}

	public void stop() {
		synchronized (this) {
			if (!recording) {
				return; // Didn't start.
			}
			recording = false;
			try {
				// release() sits inside the try, so an interrupted join skips freeing the encoder.
				recordThread.join(1000);
				release();
				AppLog.logDebugAt("tag","stopRecord()");
			} catch (Exception ex) {
			}
      buffer.clear();
			recordThread = null;
		}
	}

  /**
   * Queues data only while recording, and the array is queued by reference. The loop reads
   * packet.data.length, not the header length, and the marker works out to 0xFF00FF.
   */
  public void pushData(byte[] data,int length)
  {
    if (buffer != null && recording) {
      PacketHeader ph = new PacketHeader();
      DataPacket audioBuffer = new DataPacket();
      ph.length = length;
      ph.marker = 255 << 16 | 0 << 8 | 255;
      audioBuffer.header = ph;
      audioBuffer.data = data;
      buffer.enqueue(audioBuffer);

    }
  }
  public void flush(){
    if(buffer!=null){
      buffer.clear();
    }
  }

	PacketQueue buffer = null;

  public interface AudioCallback {
    void onEncodedData(byte[] data,int length,int codec,int volume,int volumetype);
  }
}
