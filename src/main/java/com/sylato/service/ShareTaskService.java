/*
 * Background service that works through ShareTaskQueue one task at a time. onStartCommand starts a
 * worker thread only when the queue has tasks. That thread takes the head task, looks up its
 * device, resolves and registers a session for it and converts the task timestamp into a device
 * time structure. It then waits on the shared static lock until other code notifies it.
 */
package com.sylato.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.ConfigResolver;
import com.sylato.service.ShareTaskQueue.Task;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.UiHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 请将需处理的信息放在 ShareTaskQueue.java 队列中
 */
public class ShareTaskService extends Service implements IRegisterIOTCListener{
	
	private CameraSession device;
	private Task currentTask;
	private AVIOCTRLDEFs.STimeDay timeDay;
	private UiHelper uiHelper;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
		}
	};
	
	/**
	 * Public and static so that code outside this service can notify it to wake the waiting worker
	 * thread.
	 */
	public static Object lock = new Object(); //默认锁
	
	/**
	 * 1. 初始化该服务
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		uiHelper = new UiHelper(this);
	}
	
	/**
	 * 2. 开始服务
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(ShareTaskQueue.hasTasks()) {
			startTaskLoop();
		} else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId); 
	}
	
	/**
	 * 3. 为队列中任务创建线程
	 */
	private void startTaskLoop() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				// After each wake-up the loop goes round again only while the queue is empty; if
				// any task remains, it leaves the loop and the service stops itself.
				while(true) {
					//3.1 取队列中第一个待办项目并处理
					Task task = ShareTaskQueue.first();
					processTask(task);
					
					//3.2 停下等待，直至被唤醒
					synchronized (ShareTaskService.lock) {
						try {
							// wait releases the lock while blocked; a notify sent before this
							// thread reaches wait is not remembered.
							ShareTaskService.lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					//3.3 队列中仍有任务时停止服务
					if(!ShareTaskQueue.isEmpty()) {
						break;
					}
				}
				ShareTaskService.this.stopSelf();
			};
		}.start();
	}
	
	/**
	 * 4. 处理 ShareTask 中的会话
	 * @param task
	 */
	private void processTask(Task task) {
		//4.1 根据任务中的设备提取设备
		DeviceInfo deviceInfo = findDevice(task.deviceUid);
		// Wakes one thread waiting on the lock when no device in the application list has the
		// task's uid.
		if(deviceInfo == null) {
			wakeWaiter();
		}
		//4.2 解析设备信息，注册任务
		device = ConfigResolver.resolve(deviceInfo);
		ConfigResolver.register(device);
		
		//4.3 更新会话关联任务
		currentTask = task;
		
		//4.4 更新设备查询条件
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(task.timestamp);
		timeDay = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 
				cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0));
		AppLog.logDebugAt("evtTime", DateUtil2.formatDateTime(timeDay.getTimeInMillis()));
	}
	
	private void wakeWaiter() {
		synchronized (ShareTaskService.lock) {
			ShareTaskService.lock.notify();
		}
	}
	
	private DeviceInfo findDevice(String deviceUid) {
		// Linear scan of the application's device list; the first entry whose uid equals the given
		// one wins, and no match gives null.
		for (DeviceInfo deviceInfo : UbiaApplication.deviceList) {
			if(deviceUid.equals(deviceInfo.deviceUid)) {
				return deviceInfo;
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	/**
	 * Alarm and sensor callbacks from the listener interface are ignored here.
	 */
	@Override public void onDefenceAreaInfo(AVIOCTRLDEFs.sDefenceAreaInfoType info) {}
	@Override public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType info) {}
	@Override public void onDefenceAreaInfoSet(AVIOCTRLDEFs.sDefenceAreaInfoType info) {}
	@Override public void onSensorInfoSet(AVIOCTRLDEFs.sSensorInfoType info) {}
	@Override public void onDefenceAreaInfoUpdate(AVIOCTRLDEFs.sDefenceAreaInfoType info) {}
	@Override public void onSensorInfoUpdate(AVIOCTRLDEFs.sSensorInfoType info) {}
}
