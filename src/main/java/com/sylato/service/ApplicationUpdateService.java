/*
 * Downloads an APK from a URL passed in the start intent, shows its progress in a status-bar
 * notification and then hands the file to the system package installer. onStartCommand reads the
 * app name and URL, posts the first notification and starts a single background thread. That
 * thread streams the response into FileUtil.updateApkFile and reposts the notification as the
 * percentage grows. When it finishes or fails, it posts a message to a main-thread Handler, which
 * either launches the installer or just stops the service. The downloading flag, the notification
 * objects and the builder are shared between the main thread and the download thread.
 */
package com.sylato.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sylato.UbiaApplication;
import com.sylato.util.FileUtil;
import com.velbevo.ysee.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApplicationUpdateService extends Service {

	/**
	 * Set by the download thread when it starts and cleared after a complete read; while it is
	 * true, further start requests only show a toast.
	 */
	private boolean downloading = false;
	private String appName;
	/**
	 * Static, so it is shared by every instance of the service; the download thread reads it after
	 * onStartCommand stores it.
	 */
	private static String downloadUrl;
	private NotificationManager notificationManager;
	private Notification notification;
	Notification.Builder builder;
	private RemoteViews remoteViews;
	private PendingIntent pendingIntent;
	/**
	 * Created once with the service; startDownload starts this same Thread object.
	 */
	private UpdateThread updateThread = new UpdateThread();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (downloading) {
			Toast.makeText(this, getString(R.string.ZhengZaiGengXinXiaZaiZ), Toast.LENGTH_SHORT).show();
			return super.onStartCommand(intent, flags, startId);
		} else if (intent == null) {
			Toast.makeText(this, getString(R.string.QingJianChaCunChuQi), Toast.LENGTH_SHORT).show();
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		} else {

			appName = intent.getStringExtra("Key_App_Name");
			downloadUrl = intent.getStringExtra("Key_Down_Url");
			if (FileUtil.storageAvailable) {
				showProgressNotification();
				startDownload();
			} else {
				Toast.makeText(this, getString(R.string.QingJianChaCunChuQi), Toast.LENGTH_SHORT).show();
				stopSelf();
			}
			return super.onStartCommand(intent, flags, startId);
		}
	}

	@Override
	public void onDestroy() {
		// Removes any foreground notification, then marks the last notification object
		// auto-cancel.
		stopForeground(true);
		if (notification != null)
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		super.onDestroy();
	}


	private void openInstaller() {
		Uri uri = Uri.fromFile(FileUtil.updateApkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the activity is started from a Service context, which has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 下载app
	 */
	public void startDownload() {
		updateThread.start();
	}

	/**
	 * 下载进度显示
	 */
	public void showProgressNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// API 26 and later post through a channel and a Notification.Builder; older versions use a
		// custom RemoteViews layout with a progress bar.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			String CHANNEL_ID = "update";// 通道 id，自己定义一个唯一的字符串，同一个软件内保持唯一
			CharSequence name = "Notification Update";// 通道名称
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			notificationManager.createNotificationChannel(mChannel);
			builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);// 定义一个 Notification
			builder.setContentTitle(appName + getString(R.string.ZhengZaiXiaZai))// 标题
					.setContentText("0%")
					.setSmallIcon(R.drawable.icon_144).setAutoCancel(true)
					.setPriority(Notification.PRIORITY_HIGH);
			// The notification posted below is built before the next two builder calls, so it
			// shows the "0%" text; the "1%" values only appear once downloadFile rebuilds from the
			// builder.
			notification = builder.build();
			builder.setContentTitle(appName + "\t\t" + getString(R.string.ZhengZaiXiaZai));
			builder.setContentText(getString(R.string.ZhengZaiXiaZai) + "\t\t1%");
			if (notification != null) {
				// The layout resource id doubles as the notification id, so every later notify
				// with it replaces this notification instead of adding a new one.
				notificationManager.notify(R.layout.item_uptate_notification, notification);
			}
		} else {
			notification = new Notification(UbiaApplication.launcherIconRes,
					appName + getString(R.string.ZhengZaiXiaZai), System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			remoteViews = new RemoteViews(this.getPackageName(), R.layout.item_uptate_notification);
			remoteViews.setTextViewText(R.id.notificationTitle, appName + getString(R.string.ZhengZaiXiaZai));
			remoteViews.setTextViewText(R.id.notificationPercent, 0 + "%");
			// Progress bar range is 0 to 100, matching the whole-number percentage computed in
			// downloadFile.
			remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
			notification.contentView = remoteViews;
			notificationManager.notify(R.layout.item_uptate_notification, notification);
		}

	}

	private class UpdateThread extends Thread {
		@Override
		public void run() {
			Message message = new Message();
			downloading = true;
			try {
				// Blocks until the whole body is written; on success it posts message 1, and any
				// exception becomes message 0.
				long retsize = downloadFile(downloadUrl, FileUtil.updateApkFile.toString());
				// A zero-byte body sends no message at all, so the Handler neither installs nor
				// stops the service.
				if (retsize > 0) {
					message.what = 1;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 0;
				handler.sendMessage(message);
			}
		}
	};

	public long downloadFile(String remoteFilePath, String localFilePath) throws Exception {
		OutputStream output = null;
		int length = 0;
		int tempPercent = 0;
		int totalSize = 0;
		// Ten-second connect and read timeouts; a stalled read throws, and the thread turns that
		// into failure message 0.
		HttpURLConnection conn = (HttpURLConnection) (new URL(remoteFilePath)).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		// Content-Length from the response headers; it is the divisor for every percentage below.
		totalSize = conn.getContentLength();

		int responseCode = conn.getResponseCode();
		// Only a 404 is handled here; other error statuses reach getInputStream, which throws for
		// them.
		if (responseCode == 404) {
			stopForeground(true);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			throw new Exception("fail!");
		}
		InputStream is = conn.getInputStream();
		// Opened with append false, so any earlier file at this path is overwritten from the
		// start.
		output = new FileOutputStream(localFilePath, false);
		byte[] buffer = new byte[1024];
		int offset = 0;
		while ((offset = is.read(buffer)) != -1) {
			output.write(buffer, 0, offset);
			length += offset;
			// 进度至少增加 3% 才刷新通知
			if (tempPercent == 0 || (int) (((long) length * 100) / totalSize) - 3 >= tempPercent) {
				tempPercent = (int) (((long) length * 100) / totalSize);
				// Same version split as showProgressNotification: newer versions rebuild from the
				// shared builder, older ones update the RemoteViews text and bar.
				if (android.os.Build.VERSION.SDK_INT >= 26) {
					builder.setContentTitle(appName + "\t\t" + getString(R.string.ZhengZaiXiaZai));
					builder.setContentText(getString(R.string.ZhengZaiXiaZai) + "\t\t"+tempPercent+"%");
					notification = builder.build();
					if (notification != null) {
						notificationManager.notify(R.layout.item_uptate_notification, notification);
					}
				} else {
					remoteViews.setTextViewText(R.id.notificationPercent, tempPercent + "%");
					remoteViews.setProgressBar(R.id.notificationProgress, 100, tempPercent, false);
					notification.contentView = remoteViews;
					notificationManager.notify(R.layout.item_uptate_notification, notification);
				}

			}
		}
		if (conn != null) {
			conn.disconnect();
		}
		is.close();
		output.close();
		downloading = false;
		return length;
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Failure: the last notification is marked auto-cancel and the service stops.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				stopSelf();
				break;
			case 1:
				// Success: reposts the current notification as auto-cancel, opens the installer
				// for the downloaded file and stops the service.
				Uri uri = Uri.fromFile(FileUtil.updateApkFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				pendingIntent = PendingIntent.getActivity(ApplicationUpdateService.this, 0, intent, 0);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(R.layout.item_uptate_notification, notification);
				openInstaller();
				stopSelf();
				break;
			}
		};
	};
}
