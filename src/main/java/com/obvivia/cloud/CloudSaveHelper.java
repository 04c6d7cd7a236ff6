/*
 * Per-device helper that a screen gives a Handler and then asks for listings, downloads and
 * thumbnails. Each request runs on its own thread, fetches over HTTP and posts its result to that
 * Handler. getInstance shares one helper per uid, while create makes a helper outside the map.
 * Only listings are tracked: a new listing or reset stops the previous one, so its stale result is
 * never posted.
 */
package com.obvivia.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.sylato.UbiaApplication;
import com.sylato.bean.CloudFile;
import com.sylato.bean.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud storage of one device: the files it saved under uid/folder/date/ on the storage
 * server are listed, downloaded to the phone and shown. The server is the setting cloud.server
 * (as for CloudApi); a listing is GET storage/uid/folder/date/, one object name a line, and an
 * object is GET storage/name. Results go to the handler the screen sets: a list as 7 (messages),
 * 1 (videos) or 9 (log files), 2 when no list could be had, a downloaded file as 3, a picture as
 * 5 with its Bitmap (a file whose thumbnail came as 5 with the file), a failed download as 4.
 */
public class CloudSaveHelper {
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_MESSAGE = 1;
	public static final int TYPE_LOG = 2;

	/**
	 * Shared helpers keyed by uid, guarded by the class lock that both getInstance and
	 * clearCloudInfo hold.
	 */
	private static final Map<String, CloudSaveHelper> helpers = new HashMap<String, CloudSaveHelper>();

	private final String uid;
	/**
	 * Volatile because the worker threads read it when they post, while the screen may swap it.
	 */
	private volatile Handler handler;
	/** The listing running now; stopping it drops its result. */
	public volatile Task task;

	/** A background request that a screen can stop. */
	public static class Task {
		volatile boolean stopped;

		public void stop() { stopped = true; }
	}

	private CloudSaveHelper(String uid) {
		this.uid = uid;
	}

	/** The helper kept for the device. */
	public static synchronized CloudSaveHelper getInstance(String uid) {
		CloudSaveHelper h = helpers.get(uid);
		if (h == null) {
			h = new CloudSaveHelper(uid);
			helpers.put(uid, h);
		}
		return h;
	}

	public static CloudSaveHelper forDevice(String uid) { return getInstance(uid); }

	/** A helper of its own, for a screen that stops it on leaving. */
	public static CloudSaveHelper create(String uid) { return new CloudSaveHelper(uid); }

	public void setHandler(Handler handler) { this.handler = handler; }

	/** Stops the listing in progress. */
	public void reset() {
		// Stopping only sets a flag: the HTTP request still runs to the end, but its result is no
		// longer posted.
		Task t = task;
		if (t != null) t.stop();
		task = null;
	}

	/** Forgets what is kept of the device's cloud storage: the listing stops and getInstance starts afresh. */
	public void clearCloudInfo(String uid) {
		reset();
		synchronized (CloudSaveHelper.class) {
			helpers.remove(uid);
		}
	}

	static String base() {
		String server = System.getProperty("cloud.server");
		// Every URL is built from here, so the property is read on each call and a change takes
		// effect on the next request.
		return (server != null ? server : "http://127.0.0.1") + "/storage/";
	}

	static byte[] fetch(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		try {
			// Any status other than 200 throws, so callers report it through their failure code,
			// just like a network error.
			if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode());
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			c.disconnect();
		}
	}

	private void post(int what, Object obj) {
		Handler h = handler;
		if (h != null) h.sendMessage(Message.obtain(h, what, obj));
	}

	/** Lists the files of a folder ("message", "video" or "logfile") for a date (yyyy-MM-dd). */
	public void queryFiles(final String uid, final String folder, final String date, String marker) {
		// Stops any earlier listing first, so only the latest folder or date can reach the screen.
		reset();
		// For example, "logfile" gives 9 and TYPE_LOG, "message" gives 7 and TYPE_MESSAGE, and any
		// other folder counts as video, with 1 and TYPE_VIDEO.
		final int what = "message".equals(folder) ? 7 : "logfile".equals(folder) ? 9 : 1;
		final int type = "message".equals(folder) ? TYPE_MESSAGE : "logfile".equals(folder) ? TYPE_LOG : TYPE_VIDEO;
		// The thread keeps its own task instead of reading the field, so a later listing's reset
		// stops this one without stopping the new one.
		final Task self = new Task();
		task = self;
		new Thread(new Runnable() {
			public void run() {
				List<CloudFile> files = new ArrayList<CloudFile>();
				try {
					for (String line : new String(fetch(uid + "/" + folder + "/" + date + "/"), "UTF-8").split("\n")) {
						// trim drops a trailing \r from CRLF lines, and blank lines are skipped.
						String name = line.trim();
						if (name.length() == 0) continue;
						CloudFile f = new CloudFile();
						f.setFileName(name);
						f.setUrl(base() + name);
						f.setType(type);
						f.setTimeText(date);
						// The listing carries no file time, so the date is the moment of listing,
						// and the requested date goes in as text.
						f.setDate(new Date());
						files.add(f);
					}
				} catch (Exception e) {
					if (!self.stopped) post(2, null);
					return;
				}
				if (!self.stopped) post(what, files);
			}
		}, "CloudSave").start();
	}

	/** Saves a file on the phone under the device's folder, then posts it as 3 (4 on failure). */
	public void download(final CloudFile file, final String folder) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String name = file.getFileName();
					// The local name is the last path segment: "u/video/d/a.mp4" becomes
					// folder/a.mp4, and a name without a slash is used whole.
					File local = new File(folder, name.substring(name.lastIndexOf('/') + 1));
					local.getParentFile().mkdirs();
					byte[] data = fetch(name);
					FileOutputStream out = new FileOutputStream(local);
					try {
						out.write(data);
					} finally {
						out.close();
					}
					// The file object is updated before it is posted, so the handler sees the
					// local path. Downloads aren't tied to task and always post.
					file.setLocalPath(local.getAbsolutePath());
					file.setStatus(1);
					file.setDownloadState(1);
					post(3, file);
				} catch (Exception e) {
					post(4, file);
				}
			}
		}, "CloudSave").start();
	}

	public void downloadFile(CloudFile file, DeviceInfo device) {
		download(file, UbiaApplication.collectionAlbumPath + uid + "/");
	}

	public void refreshFile(CloudFile file, DeviceInfo device) { downloadFile(file, device); }

	/** Fetches the picture saved beside a file (its name with ".jpg") as its thumbnail, then posts the file as 5. */
	public void loadThumbnail(final CloudFile file) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String name = file.getFileName();
					int dot = name.lastIndexOf('.');
					// The extension is cut only after the last slash: "u/v/a.mp4" asks for
					// "u/v/a.jpg", and "u/v.1/a" asks for "u/v.1/a.jpg".
					byte[] data = fetch((dot > name.lastIndexOf('/') ? name.substring(0, dot) : name) + ".jpg");
					// decodeByteArray gives null for data it can't decode, and the file is then
					// still posted as 5, with a null thumbnail.
					file.setThumbnail(BitmapFactory.decodeByteArray(data, 0, data.length));
					post(5, file);
				} catch (Exception e) {
					// No thumbnail: the row keeps its placeholder.
				}
			}
		}, "CloudSave").start();
	}

	/** Fetches a picture by its object name and posts it as 5. */
	public void download(final String name) {
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] data = fetch(name);
					Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
					post(b != null ? 5 : 4, b);
				} catch (Exception e) {
					post(4, null);
				}
			}
		}, "CloudSave").start();
	}
}
