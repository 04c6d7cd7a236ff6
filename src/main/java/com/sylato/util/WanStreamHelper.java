/*
 * Keeps one TCP session with a device. A UDP wake-up datagram goes to port 24216, then a receive
 * thread connects to port 20554, sends a login packet and restarts a write thread, while a
 * heartbeat task sends keep-alives. Command packets, each with a 20-byte header, wait in an
 * IoCtrlQueue, and the write thread sends them only after the device answers the login. The
 * receive thread parses response headers, hands payload-bearing responses to a
 * StreamSocketCallback and counts heartbeat replies. The flags isListening, running,
 * heartbeatEnabled and ioCtrlReady and the shared socket streams tie the threads together;
 * stopWork tears them down, and failures are reported through onSocketFailed.
 */
package com.sylato.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.push.StreamSocketCallback;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.TCPsLanTcpResponseMsgHead;
import com.sylato.bean.AlarmEventBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton obtained through getInstance; callers start a session with startWork, enqueue commands
 * with startLoadFile, startDownload or stopLoadFile, and end it with stopWork.
 */
public class WanStreamHelper {
	/**
	 * True from startWork until stopWork; it makes a second startWork a no-op and keeps the
	 * receive loop alive.
	 */
	public boolean isListening = false;

    private static WanStreamHelper sInstance;
	private final static String TAG = "WanStreamHelper";
	private Socket socket;
	private StreamSocketCallback listener;
	private Context context;	
	private DatagramSocket datagramSocket;
	/**
	 * The initializer is always overwritten by the constructor, which stores the given or replaced
	 * address.
	 */
	public String hostAddress = "192.168.1.36";
	private OutputStream outputStream;
	private InputStream inputStream;
	/**
	 * Set to null by stopWork, after which the command methods do nothing until reinit or the
	 * constructor creates a new queue.
	 */
	public IoCtrlQueue ioCtrlQueue;
	public  int connectCount = 0;	
	/**
	 * Loop flag of the heartbeat task; ReceiveThread and WriteThread declare their own running
	 * fields that hide this one.
	 */
	public boolean running = true;
	/**
	 * Set by the heartbeat task and by the login response; the heartbeat task exits once it is
	 * false.
	 */
	public boolean heartbeatEnabled = false;
	 WriteThread writeThread;
	 ReceiveThread receiveThread ;
    /**
     * Number of headers starting with 0x5A5A5A5A since the last valid header; more than 100 end
     * the session.
     */
    private int receiveErrorCount = 0;
    private String account;
    private String password;
    /**
     * Set only by the login response (0x10005); until then WriteThread leaves queued commands
     * waiting.
     */
    private boolean ioCtrlReady = false;
    /**
     * Raised for each heartbeat sent and reset to zero by each heartbeat response (0x10007), so it
     * counts unanswered heartbeats.
     */
    private int heartbeatFailCount=0;
    long lastTime = 0;
	/**
	 * Returns the shared instance, creating it on first use and otherwise passing the new context,
	 * address and listener to reinit; a running session is not stopped here.
	 */
	public static synchronized WanStreamHelper getInstance(Context context,String hostAddress ,StreamSocketCallback listener) {
        if (sInstance == null) {
        	synchronized(WanStreamHelper.class) {
        		sInstance = new WanStreamHelper(context,hostAddress,listener);

			}
        } else {
        	sInstance.reinit(context,hostAddress,listener);
        }
        return sInstance;
	}
	
	/**
	 * Creates the queue and both threads without starting them; startWork starts the receive
	 * thread, which in turn replaces and starts the writer.
	 */
	public WanStreamHelper(Context context,String hostAddress ,StreamSocketCallback listener){
        // An empty or "0.0.0.0" address is replaced by the fixed default, or by the setting
        // ysee.lan.host when set.
        if("0.0.0.0".equals(hostAddress)||StringUtil.isEmpty(hostAddress))
        {
            hostAddress = System.getProperty("ysee.lan.host", "192.168.88.1");
        }
		this.hostAddress = hostAddress;
		this.context = context;
		if(ioCtrlQueue == null)
			ioCtrlQueue = new IoCtrlQueue();
        if(writeThread == null)
        {
            writeThread = new WriteThread();
        }
        if(receiveThread == null)
        {
            receiveThread = new ReceiveThread();
        }
		ioCtrlQueue.clear();
		this.listener = listener;
	}

	/**
	 * Applies the same address replacement as the constructor, recreates the queue and threads
	 * only where stopWork nulled them, and empties the queue so commands from an earlier session
	 * are not sent.
	 */
	public void reinit(Context context,String hostAddress ,StreamSocketCallback listener)
	{
        if("0.0.0.0".equals(hostAddress)||StringUtil.isEmpty(hostAddress))
        {
            hostAddress = System.getProperty("ysee.lan.host", "192.168.88.1");
        }
        if(ioCtrlQueue == null)
            ioCtrlQueue = new IoCtrlQueue();
        if(writeThread == null)
        {
            writeThread = new WriteThread();
        }
        if(receiveThread == null)
        {
            receiveThread = new ReceiveThread();
        }
		ioCtrlQueue.clear();
		this.hostAddress = hostAddress;
		this.context = context;
		this.listener = listener;
	}
	
	
	 /**
	  * Sends one 16-byte datagram, with only its first two bytes set, to port 24216 of
	  * hostAddress; does nothing when startWakeup's socket is missing or closed, and errors are
	  * only printed.
	  */
	 private void sendStartupPacket() {
		 	if(datagramSocket == null || datagramSocket.isClosed())
				return;
	        try {
	            byte[] mCmdBuffer = new byte[16];
	            mCmdBuffer[0] = (byte)0xa8;
	            mCmdBuffer[1]= (byte) 0x16;
	            
	            InetAddress  mTargetAddress = InetAddress.getByName(hostAddress);
	            int targetPort = 24216;
	            DatagramPacket mTargetDatagramPacket = new DatagramPacket(mCmdBuffer,mCmdBuffer.length,mTargetAddress,targetPort);
	            AppLog.logDebugSimple(" 配置 iRequestStartupTcpServer  " + StringUtil.toHexString(mCmdBuffer,mCmdBuffer.length));
	            datagramSocket.send(mTargetDatagramPacket);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	
	 /**
	  * Builds an 84-byte packet: a 20-byte header with the start code, identifier 0x10004 and data
	  * length 64, little-endian at offsets 0, 4 and 8, then the password at 20 and the account at
	  * 52, each in a zero-filled 32-byte slot.
	  */
	 private byte[] buildLoginPacket(String account,String password){
		byte[] cmdBuffer =  new byte[84];

		int tcpResponseStartCode = 0x71077407;
		int tcpPakIdentify = 0x10004;
		int dataLen = 64;
		System.arraycopy(Packet.intToByteArray_Little(tcpResponseStartCode), 0, cmdBuffer, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(tcpPakIdentify), 0, cmdBuffer, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(dataLen), 0, cmdBuffer, 8, 4);		
		byte [] accountbytes = account.getBytes();
		byte [] passwordbytes = password.getBytes();
		// Bytes come from the platform default charset; longer values are cut, so a 40-byte
		// password keeps only its first 32 bytes.
		if(passwordbytes.length>=32){
			System.arraycopy(passwordbytes, 0, cmdBuffer, 20, 32);
		}else{
			System.arraycopy(passwordbytes, 0, cmdBuffer, 20, passwordbytes.length);
		}
		
		if(accountbytes.length>=32){
			System.arraycopy(accountbytes, 0, cmdBuffer, 52, 32);
		}else{
			System.arraycopy(accountbytes, 0, cmdBuffer, 52, accountbytes.length);
		}
		AppLog.logDebugSimple(" 配置 loginTcpServer account：" + account);		
		return cmdBuffer;
	}
	
	/**
	 * Header-only 20-byte packet with identifier 0x10006 and data length 0; the receive thread
	 * treats 0x10007 as its reply.
	 */
	private byte[] buildHeartbeatPacket(){
		byte[] cmdBuffer =  new byte[20];

		int tcpResponseStartCode = 0x71077407;
		int tcpPakIdentify = 0x10006;
		int dataLen = 0;
		System.arraycopy(Packet.intToByteArray_Little(tcpResponseStartCode), 0, cmdBuffer, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(tcpPakIdentify), 0, cmdBuffer, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(dataLen), 0, cmdBuffer, 8, 4);		
		AppLog.logDebugSimple(" 心跳 配置 heartBeatTcpServer "+StringUtil.toHexString(cmdBuffer,84));		
		return cmdBuffer;
	}
	
	/**
	 * Builds a 32-byte packet with identifier 0x1000C, or 0x10010 when isPicture is 1, and 12 data
	 * bytes: keyword at 20, zonedata at 24, two zero bytes, FileTimeSec at 28.
	 */
	private byte[] buildStartLoadFilePacket(
			int isPicture,
			int FileTimeSec,
			int isgetPicture,
			int fSeqNum,
			short zonedata){
		byte[] cmdBuffer =  new byte[12+20];

		int tcpResponseStartCode = 0x71077407;
		int tcpPakIdentify = 0x1000C;
		if(isPicture == 1){
			tcpPakIdentify = 0x10010;
		}
		int dataLen = 12;
		System.arraycopy(Packet.intToByteArray_Little(tcpResponseStartCode), 0, cmdBuffer, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(tcpPakIdentify), 0, cmdBuffer, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(dataLen), 0, cmdBuffer, 8, 4);
		// Bit 0 holds isgetPicture and bits 1 to 14 the sequence number masked to 14 bits;
		// isgetPicture 1 and fSeqNum 5 give 1 | (5 << 1) = 11.
		int Keyword = 0;
		Keyword |= isgetPicture & 0x01;
		Keyword |= (fSeqNum & 0x3fff) <<1; 

		System.arraycopy(Packet.intToByteArray_Little(Keyword), 0, cmdBuffer, 20, 4);	

		System.arraycopy(Packet.shortToByteArray_Little(zonedata), 0, cmdBuffer, 24, 2);
		System.arraycopy(Packet.intToByteArray_Little(FileTimeSec), 0, cmdBuffer, 28, 4);

		// Header byte 13 carries the file type: 7 for pictures, 6 otherwise.
		if(isPicture == 1)
		{
			cmdBuffer[13] = 7;
		}
		else
		{
			cmdBuffer[13] = 6;
		}

		AppLog.logDebugSimple(" 配置 startLoadFileTcpServer FileTimeSec:"+FileTimeSec+"   isgetPicture:"+ isPicture+"  theFileGetisPicture:"+isgetPicture
				+"   fSeqNum:"+fSeqNum+"  zonedata："+zonedata);		
		return cmdBuffer;
	}
	
	
	/**
	 * Builds one packet with identifier 0x10010, type byte 7 and a 12-byte record per list entry;
	 * three entries give data length 36 and a 56-byte buffer, an empty list a 20-byte header-only
	 * packet.
	 */
	private byte[] buildDownloadPacket(List<AlarmEventBean> list){
		int filecount = list.size();
		int dataLen = 12*filecount;
		byte[] cmdBuffer =  new byte[dataLen+20];

		int tcpResponseStartCode = 0x71077407;
		int tcpPakIdentify = 0x10010;

		System.arraycopy(Packet.intToByteArray_Little(tcpResponseStartCode), 0, cmdBuffer, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(tcpPakIdentify), 0, cmdBuffer, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(dataLen), 0, cmdBuffer, 8, 4);	
		// Download_IsPicture
			cmdBuffer[13] = 7;

		
		for (int i = 0; i < filecount; ++i)
        {
            AlarmEventBean downLoadBean = list.get(i);

            // Entries already marked read are skipped but keep their zero-filled slot, because
            // offsets use the list index i; since the rest are marked read here, a second call
            // with the same list sends only zeroed records.
            if (downLoadBean.read == true)
            {
                continue;
            }

			downLoadBean.read = true;
            int Keyword = 0;
            	Keyword |= downLoadBean.getChannel() & 0x01; 

			int fSeqNum = downLoadBean.getAlarmId();
			// Here the sequence number keeps 20 bits, with records at 20, 24 and 28 plus 12*i;
			// alarm id 0x100005 with channel 0 gives 0x00005 << 1 = 10, as bit 20 is masked off.
			Keyword |= (fSeqNum & 0x0fffff) <<1; 
			short zonedata = downLoadBean.getFlags();
			System.arraycopy(Packet.intToByteArray_Little(Keyword), 0, cmdBuffer, 20+ 12*i, 4);	

			System.arraycopy(Packet.shortToByteArray_Little(zonedata), 0, cmdBuffer, 24+ 12*i, 2);
			System.arraycopy(Packet.intToByteArray_Little(downLoadBean.getAlarmType()), 0, cmdBuffer, 28+ 12*i, 4);
						
			AppLog.logDebugSimple(" 配置 startLoadFileTcpServer FileTimeSec:"+downLoadBean.getAlarmType()+
					"   fileType:"+ downLoadBean.getChannel()+"  isPicture:"+downLoadBean.getLevel()
					+"   fSeqNum:"+fSeqNum+"   downLoadBean.getZonedata()："+downLoadBean.getFlags());		
		}
		return cmdBuffer;
	}
	
	
	/**
	 * Builds a 32-byte packet with identifier 0x10016: isgetPicture as a whole int at 20,
	 * FileTimeSec at 24, the last four data bytes zero, and the same type byte 13 as the start
	 * packet.
	 */
	private byte[] buildStopLoadFilePacket(
			int isPicture,
			int FileTimeSec,
			int isgetPicture){
		byte[] cmdBuffer =  new byte[12+20];

		int tcpResponseStartCode = 0x71077407;
		int tcpPakIdentify = 0x10016;


		int dataLen = 12;
		System.arraycopy(Packet.intToByteArray_Little(tcpResponseStartCode), 0, cmdBuffer, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(tcpPakIdentify), 0, cmdBuffer, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(dataLen), 0, cmdBuffer, 8, 4);	

		System.arraycopy(Packet.intToByteArray_Little(isgetPicture), 0, cmdBuffer, 20, 4);	

		System.arraycopy(Packet.intToByteArray_Little(FileTimeSec), 0, cmdBuffer, 24, 4);

		if(isPicture == 1)
		{
			cmdBuffer[13] = 7;
		}
		else
		{
			cmdBuffer[13] = 6;
		}
		AppLog.logDebugSimple(" 配置 stopLoadFileTcpServer FileTimeSec:"+FileTimeSec+"   fileType:"+ isPicture+"   isPicture:"+isgetPicture);
		return cmdBuffer;
	}
	
	//读线程 需要时开启 去连接 设备
	public synchronized void startWork(final String account,final String psw)
	{
		// A call while a session is listening returns at once; stopWork must clear isListening
		// before a new session can start.
		if(isListening)
		{
			return;
		}
		ioCtrlReady = false;
		running = true;
		isListening = true;
		try
		{
			this.account = account;
			this.password = psw;
			// The wake-up runs on another task and is not awaited, so the TCP connect may begin
			// before both datagrams are out; the heartbeat task waits until the receive thread has
			// set outputStream.
			startWakeup();
			startReceiveThread(account,psw);
			startHeartbeat();
			AppLog.logDebugSimple(" 配置 startWork：" + hostAddress);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppLog.logDebugSimple(" 配置 startWork：" + e.getMessage());	
		}
	}
	
	/**
	 * Runs on TaskExecutor and polls every 50 ms; it writes a heartbeat on the first pass with an
	 * open stream and then on every 20th such pass, about once a second.
	 */
	public synchronized void startHeartbeat(){
		TaskExecutor.instance.execute(new Runnable() {
			public void run() {
				heartbeatEnabled = true;
				int count = 0;
				while (running){
					if(outputStream !=null){
						if(heartbeatEnabled){
							if (count++%20 == 0)// 1000 One second
							{
								try {
									outputStream.write(buildHeartbeatPacket());
									// The counter rises as soon as a heartbeat is written and
									// drops back to zero only when the receive thread sees
									// 0x10007.
									heartbeatFailCount++;
									outputStream.flush();
									// Eleven heartbeats in a row without a reply close the session
									// and, after a 1 s pause, report onSocketFailed; stopWork
									// clears running, which ends this loop.
									if(heartbeatFailCount>10){
										heartbeatFailCount = 0;			
										stopWork();
										
										SystemClock.sleep(1000L);
										if (listener != null) {
									        	AppLog.logDebugDirectAt("Thread", "===socketFailed exit===  socketFailed:"+isListening);
									        	listener.onSocketFailed(hostAddress);
									        }
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}	
						}else{
							break;
						}
					}else if(!heartbeatEnabled){
						break;
					}
					SystemClock.sleep(50L);
				}
			}
		});	
	}

	/**
	 * The account and psw arguments are not passed on; the login packet uses the account and
	 * password fields set by startWork.
	 */
	public synchronized void startReceiveThread(String account, String psw)
	{
		if(receiveThread == null)
		{
			receiveThread = new ReceiveThread();
		}
		else
		{
			// The old thread is flagged to stop and given about 1.2 s before a new one replaces
			// it, since a Java Thread cannot be started twice.
			receiveThread.stopReceiving();
			SystemClock.sleep(1100);
			receiveThread = null;
			SystemClock.sleep(100);
			receiveThread = new ReceiveThread();
		}
		receiveThread.start();
	}
	
	
	/**
	 * Owns the connection: opens the socket, publishes its streams in the outer fields, logs in,
	 * restarts WriteThread, then reads responses until the session ends.
	 */
	private class ReceiveThread extends Thread {
        /**
         * Hides the outer running flag, so only stopReceiving sets it false; stopWork ends this
         * loop through isListening instead.
         */
        private boolean running = false;
        
        public ReceiveThread()
        {
        }
        
         public void run() {
        	System.gc();
        	running = true;
            TCPsLanTcpResponseMsgHead msg = null;
            try
            {
            	// connect is called without a timeout; an IOException from it or from the stream
            	// setup is handled by the catch below.
            	socket = new Socket();
           	 	socket.setReuseAddress(true);
	           	socket.connect(new InetSocketAddress(hostAddress, 20554));
	           	// The platform may grant less than the 100 MB requested, so the granted size is
	           	// logged.
	           	socket.setReceiveBufferSize(100*1024*1024);
	            Log.e(TAG," 配置 startWork getReceiveBufferSize ："+socket.getReceiveBufferSize());
                if (socket != null) {
                    int count = 1;
                    // connect returns only once connected or throws, so this loop normally ends at
                    // once; at most it polls 50 times at 20 ms.
                    while (!socket.isConnected()) {
                        AppLog.logDebugSimple(" 配置 startWork  mSocket.isConnected()："+socket.isConnected()
                                );
                        ++count;
                        if (count > 50) {
                            break;
                        }

                        SystemClock.sleep(20);
                    }
                }


	            if (socket != null){
	            	outputStream = socket.getOutputStream();
	            	inputStream = socket.getInputStream();
	                try {
	                	// The login goes out before the writer starts; a write error is only
	                	// printed, and ioCtrlReady stays false until a 0x10005 reply arrives.
	                	outputStream.write(buildLoginPacket(account, password));
	                	outputStream.flush();	               
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	                // A writer from an earlier connection is flagged to stop and given 200 ms
	                // before a new one takes over the queue.
	                if(writeThread == null)
	                {
	                	writeThread = new WriteThread();
	                }
	                else
	                {
	                	writeThread.stopWriting();
	                	SystemClock.sleep(100);
	                	writeThread = null;
	                	SystemClock.sleep(100);
	                	writeThread = new WriteThread();
	                }
	            	writeThread.start();
	            }
            }
            catch (IOException e)
            {
            	e.printStackTrace();          
            	
            	// On a failed connect the whole session is closed and the listener told after 1 s;
            	// stopWork clears isListening, so the read loop below is skipped.
            	stopWork();
            	
            	SystemClock.sleep(1000L);
            	
            	if (listener != null) {
		        	AppLog.logDebugDirectAt("Thread", "===socketFailed exit===  socketFailed:"+e.getMessage());
		        	listener.onSocketFailed(hostAddress);
		        }
            }
            
            // Each header is read into this 40-byte buffer; a read may return fewer bytes, and the
            // header is parsed whatever the count.
            byte[] recvBuffer = new byte[40];
            int recvNum = 0;           
            // isListening is cleared by stopWork, running only by stopReceiving.
            while ( isListening && running)
            {
            	byte[] fileByte = new byte[1024];
            	try
                {
            		// A null stream means no connection yet or one already closed; the loop
            		// retries until a flag ends it.
            		if (inputStream == null) {
            			continue;
            		}
            		SystemClock.sleep(2);

            		 int headNum = inputStream.read(recvBuffer);
            		 // A negative count means the device closed the stream: the session is
            		 // stopped, the listener told, and the thread leaves the loop.
            		 if (headNum < 0)
            		 {
            			 stopWork();
            			 if (listener != null) {
            				 AppLog.logDebugDirectAt("Thread", "===socketFailed exit===  socketFailed:"+isListening);
            				 listener.onSocketFailed(hostAddress);
            			 }
            			 break;
            		 }
            		 if (headNum > 0)
                     {
                         msg = new TCPsLanTcpResponseMsgHead(recvBuffer, fileByte, 0);           		  
                         // Only headers with this start code are dispatched; any such header
                         // resets the bad-header count.
                         if (msg.startCode == 0x71077407)
                         {
                         	 receiveErrorCount = 0;
                         	 // heartbeat response
                         	 if((msg.enResponseCmd) == 0x10007)
                         	{
                         		 // A heartbeat reply shows the link is alive, so the
                         		 // unanswered-heartbeat count starts over.
                         		 heartbeatFailCount = 0;
                         	// login response
                         	}else if((msg.enResponseCmd) == 0x10005){
                         		// The login reply unblocks WriteThread, enables heartbeats and
                         		// sends one at once instead of waiting for the heartbeat task's
                         		// next pass.
                         		ioCtrlReady = true;
                         		heartbeatEnabled = true;
                         		try {

                         			outputStream.write(buildHeartbeatPacket());
                         			outputStream.flush();
                         		} catch (Exception e) {
                         			e.printStackTrace();
                         		}
                         	}else if((msg.enResponseCmd) == 0x10011){

                         		// Payload follows the header for this response; with udataLen 0
                         		// nothing is passed to the listener.
                         		if(msg.udataLen > 0)
                         		{
                         			// Payloads under 1024 bytes use one read; frmData is sized
                         			// from udataLen and receives what that read returned.
                         			if(msg.udataLen<1024){
                         				fileByte = new byte[msg.udataLen];
                         				recvNum = inputStream.read(fileByte);
                         				msg.frmData = new byte[msg.udataLen];
                         				System.arraycopy(fileByte, 0, msg.frmData, 0, recvNum);
                         				if (listener != null) {
                         					listener.onTcpResponse(hostAddress, msg);
                         				}
                         			}else{
                         				// Larger payloads are read in chunks of at most 1024 bytes
                         				// straight into msg.frmData, which must already exist;
                         				// udataLen 2500 asks for 1024, 1024 and 452 bytes when
                         				// every read is full.
                         				int filelen = msg.udataLen;
                         				int statRec = 0;
                         				while(filelen>0&&isListening&&socket!=null&&inputStream!=null){
                         					if(filelen>1024){
                         						fileByte = new byte[1024];
                         					}else{
                         						fileByte = new byte[filelen];
                         					}

                         					recvNum = inputStream.read(fileByte);	
                         					// End of stream, a missing frmData or bytes past its
                         					// end throw, and the catch below logs and goes on with
                         					// the next header.
                         					if(recvNum<0||msg.frmData==null||statRec+recvNum>msg.frmData.length){
                         						throw new IOException("invalid payload length: " + msg.udataLen);
                         					}
                         					if(recvNum>0){
                         						// statRec is the write offset into frmData and
                         						// filelen the bytes still owed; a zero-byte read
                         						// changes neither.
                         						System.arraycopy(fileByte, 0, msg.frmData, statRec, recvNum);
                         						statRec = statRec+recvNum;

                         						filelen = filelen - recvNum;
                         					}

                         				}
                         				// The listener runs on this receive thread, so a slow
                         				// callback delays reading the next header.
                         				if (listener != null) {
                         					listener.onTcpResponse(hostAddress, msg);
                         				}
                         			}
                         		}
                         	}else if((msg.enResponseCmd) == 0x1000D){

                         		// Handled exactly as 0x10011: small payloads in one read, larger
                         		// ones in chunks into frmData.
                         		if(msg.udataLen > 0)
                         		{
                         			if(msg.udataLen<1024){
                         				fileByte = new byte[msg.udataLen];
                         				recvNum = inputStream.read(fileByte);
                         				msg.frmData = new byte[msg.udataLen];
                         				System.arraycopy(fileByte, 0, msg.frmData, 0, recvNum);
                         				if (listener != null) {
                         					listener.onTcpResponse(hostAddress, msg);
                         				}
                         			}else{
                         				int filelen = msg.udataLen;
                         				int statRec = 0;
                         				while(filelen>0&&isListening&&socket!=null&&inputStream!=null){
                         					if(filelen>1024){
                         						fileByte = new byte[1024];
                         					}else{
                         						fileByte = new byte[filelen];
                         					}

                         					recvNum = inputStream.read(fileByte);	
                         					if(recvNum<0||msg.frmData==null||statRec+recvNum>msg.frmData.length){
                         						throw new IOException("invalid payload length: " + msg.udataLen);
                         					}
                         					if(recvNum>0){
                         						System.arraycopy(fileByte, 0, msg.frmData, statRec, recvNum);
                         						statRec = statRec+recvNum;
                         						filelen = filelen - recvNum;
                         					}

                         				}
                         				if (listener != null) {
                         					listener.onTcpResponse(hostAddress, msg);
                         				}
                         			}
                         		}

                         	}
                         	else if((msg.enResponseCmd) == 0x10001)
                         	{
                         		// Same payload handling again, for response 0x10001.
                         		if(msg.udataLen > 0)
                         		{
                         			if(msg.udataLen<1024){
                         				fileByte = new byte[msg.udataLen];
                         				recvNum = inputStream.read(fileByte);
                         				msg.frmData = new byte[msg.udataLen];
                         				System.arraycopy(fileByte, 0, msg.frmData, 0, recvNum);
                         				if (listener != null) {
                         					listener.onTcpResponse(hostAddress, msg);
                         				}
                         			}else{
                         				int filelen = msg.udataLen;
                         				int statRec = 0;
                         				while(filelen>0&&isListening&&socket!=null&&inputStream!=null){
                         					if(filelen>1024){
                         						fileByte = new byte[1024];
                         					}else{
                         						fileByte = new byte[filelen];
                         					}

                         					recvNum = inputStream.read(fileByte);	
                         					if(recvNum<0||msg.frmData==null||statRec+recvNum>msg.frmData.length){
                         						throw new IOException("invalid payload length: " + msg.udataLen);
                         					}
                         					if(recvNum>0){
                         						System.arraycopy(fileByte, 0, msg.frmData, statRec, recvNum);
                         						statRec = statRec+recvNum;
                         						filelen = filelen - recvNum;
                         					}
                         				}	
                         				if (listener != null) {
                         					listener.onTcpResponse(hostAddress, msg);
                         				}
                         			}
                         		}

                         	}
                         }else if(msg.startCode == 0x5A5A5A5A){
                         	// This start code counts as a bad header; 101 of them with no valid
                         	// header in between stop the session and report onSocketFailed.
                         	receiveErrorCount++;
                         	if(receiveErrorCount>100){
                         		receiveErrorCount = 0;
                         		stopWork();
                         		AppLog.logDebugDirectAt("Thread", "===startRecive exit===  isListening:"+isListening);
                         		if (listener != null) {
						        	AppLog.logDebugDirectAt("Thread", "===socketFailed exit===  socketFailed:"+isListening);
						        	listener.onSocketFailed(hostAddress);
						        }
                         	}

                         }
                     }

                }
                catch (Exception e)
                {
                   	 // An error in one pass is logged with the byte count, the declared length and
                   	 // a hex dump, and the loop keeps reading.
                   	 e.printStackTrace();
                   	if (msg != null)
       				{
                   		 AppLog.logErrorAt("", hostAddress + " Read TcpServer "+ recvNum + "    All:"+msg.udataLen+StringUtil.toHexString(fileByte, recvNum));
                         msg.logString();   
       				}
                }
                
            }
            // Reached after stopWork, stopReceiving, end of stream or too many bad headers.
            AppLog.logDebugDirectAt("Thread", "===startRecive exit===  isListening:"+isListening);
        }
         
         /**
          * Only sets the flag; a blocked read ends when data arrives or the socket is closed.
          */
         public void stopReceiving()
         {
         	running = false;
         }
    }
         

	  
	  /**
	   * Drains ioCtrlQueue onto the socket's output stream after login, one packet at a time in
	   * FIFO order.
	   */
	  private class WriteThread extends Thread {
	        private boolean running = false;
	        
	        public WriteThread()
	        {
	        }
	        
	        public void run() {
	        	System.gc();
	        	running = true;
	        	// Ends on interruption or when stopWriting or stopWork clears this thread's own
	        	// running flag.
	        	while(Thread.interrupted() == false && running == true)
                {
                    if (running == false)
                    {
                    	System.gc();
                    	AppLog.logDebugDirectAt("Thread", "===ThreadWriteFile exit===");
                        return;
                    }
                    
                    // Commands enqueued before the login reply stay queued until ioCtrlReady turns
                    // true.
                    if (ioCtrlQueue != null && ioCtrlReady == true)
                    {
                    	try
		        		{
		        			IoCtrlQueue.IoCtrlPacket ioCtrlPacket = ioCtrlQueue.dequeue();
		        			if (ioCtrlPacket != null)
		                    {
                                AppLog.logDebugDirectAt("Thread", "===ioCtrlQueue write ===mOutStream:"+outputStream+"    IOCtrlType:"+ioCtrlPacket.ioCtrlType+"    len:"+ioCtrlPacket.data.length);
		                        try
		                        {
		                        	if (outputStream != null)
		                            {
		                        		outputStream.write(ioCtrlPacket.data);
		                                outputStream.flush();
		                            }
		                        }
		        				catch (Exception e)
		        				{
		        					e.printStackTrace();
		        				}
		        			}
		        			// A 23 ms gap follows each poll of the queue, written or not, so at
		        			// most about 43 commands go out per second.
		        			SystemClock.sleep(23);
		        			continue;
		        		}
		        		catch (Exception e)
		                {
		        			e.printStackTrace();
		        			continue;
		                }
                    }
                    // With no queue or login still pending, the thread checks again every 100 ms.
                    SystemClock.sleep(100);
                }
	        }
	         
	         public void stopWriting()
	         {
	        	 running = false;
	         }
	  }
	
	/**
	 * Not synchronized; called by the heartbeat task, the receive thread and outside callers. It
	 * clears every session flag, stops the writer, drops the queue, waits 100 ms, then closes the
	 * UDP socket, both streams and the TCP socket.
	 */
	public void stopWork()
	{
		running = false;
		isListening = false;
		heartbeatEnabled = false;
		this.ioCtrlReady = false;
		if (writeThread != null)
		{
			writeThread.running = false;
			writeThread.stopWriting();			
		}
		writeThread = null;
		if (ioCtrlQueue !=null)
			ioCtrlQueue.clear();
		// With the queue null the command methods are no-ops until getInstance or reinit creates a
		// new one; startWork alone does not.
		ioCtrlQueue = null;
		
		SystemClock.sleep(100);
		
		if (datagramSocket != null)
		{
			datagramSocket.close();
			datagramSocket = null;
		}
		
		// Closing the socket makes a read blocked in ReceiveThread throw, after which its loop
		// sees isListening false and exits.
		if (socket != null)
        {
            AppLog.logDebugSimple("stopListen  mSocket.close()");
            
            try
            {
            	if (outputStream != null)
	            	outputStream.close();
            	if (inputStream != null)
	            	inputStream.close();
            	if (socket != null)
	            	socket.close();
            	socket = null;
            	inputStream = null;
            	outputStream = null;
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
	}
	
	 /**
	  * Runs on TaskExecutor: binds a UDP socket to local port 24216 with address reuse, sends the
	  * startup datagram twice 500 ms apart, then closes it.
	  */
	 public synchronized void startWakeup(){		
		 	   TaskExecutor.instance.execute(new Runnable() {
               public void run() {
                   try {
                       datagramSocket = new DatagramSocket(null);
                       datagramSocket.setReuseAddress(true);
                       datagramSocket.bind(new InetSocketAddress(24216));
                       sendStartupPacket();
                       SystemClock.sleep(500);
                       sendStartupPacket();
                       SystemClock.sleep(500);
                       if(datagramSocket!=null){
                           datagramSocket.close();
                           datagramSocket = null;
                       }
                   } catch (SocketException e) {
                       // A bind failure skips both datagrams and is only printed.
                       e.printStackTrace();
                   }
               }
				});	
	 	}
	 
	 /**
	  * Queues a start packet, where Second becomes FileTimeSec and FileType the isgetPicture bit;
	  * it is written only after the login reply.
	  */
	 public void startLoadFile(
			 	int isPicture,
				int Second,
				int FileType,
				int fSeqNum,
				short zonedata){
		 if (ioCtrlQueue != null)
        {
			 ioCtrlQueue.enqueue(0, buildStartLoadFilePacket(isPicture, Second,FileType, fSeqNum,zonedata));
        }
	 }
	 
	 /**
	  * Queues one packet covering the whole list; building it marks the entries read.
	  */
	 public void startDownload(
			 	List<AlarmEventBean> DownLoadFileList){
		 if (ioCtrlQueue != null)
        {
			 ioCtrlQueue.enqueue(0, buildDownloadPacket(DownLoadFileList));
        }
	 }
	 
	 /**
	  * Queues a stop packet with the same argument mapping as startLoadFile.
	  */
	 public void stopLoadFile(
			 	int isPicture,
				int Second,
				int FileType){
		 if (ioCtrlQueue != null)
        {
			 ioCtrlQueue.enqueue(0, buildStopLoadFilePacket(isPicture, Second,FileType));
        }
	 }
	 

	 
	 /**
	  * FIFO of command packets shared by the command methods, which add, and WriteThread, which
	  * removes; each method locks the queue.
	  */
	 public class IoCtrlQueue {

	        public class IoCtrlPacket {

	            /**
	             * Used only in the writer's log line; every command method passes 0.
	             */
	            public int ioCtrlType;
	            public byte[] data;

	            public IoCtrlPacket(int ioCtrlType, byte[] data) {
	                this.ioCtrlType = ioCtrlType;
	                this.data = data;
	            }
	        }
	        LinkedList items = new LinkedList();

	        private IoCtrlQueue() {

	        }

	        public synchronized void enqueue(int ioCtrlType, byte[] data) {
	            items.addLast(new IoCtrlPacket(ioCtrlType, data));
	        }

	        /**
	         * Returns null instead of blocking when empty, so WriteThread polls.
	         */
	        public synchronized IoCtrlPacket dequeue() {
	            return (items.isEmpty()) ? null : (IoCtrlPacket) items.removeFirst();
	        }

	        public synchronized void clear() {
	            items.clear();
	        }
	    }
}
