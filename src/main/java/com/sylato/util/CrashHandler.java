/*
 * Catches uncaught exceptions for the whole process once init() has installed the singleton as the
 * default handler, keeping the handler it replaced. With AppLog.traceEnabled set, a non-null crash
 * shows a toast from a helper thread and gathers the package version and every readable Build
 * field into deviceInfo. It then appends these, with the stack trace and its causes, to a dated
 * file in a logcat folder under the download path, waits, and kills the process. Otherwise the
 * crash goes to the previous handler, or the process is killed when there is none.
 */
package com.sylato.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.sylato.UbiaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用来记录崩溃信息
 */  
public class CrashHandler implements UncaughtExceptionHandler {  
    public static CrashHandler getInstance() {  
        return instance;  
    }  
  
    public void init(Context context) {  
        this.context = context;  
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }  
  
    private CrashHandler() {}  

    public void uncaughtException(Thread t, Throwable e) {  
		// When tracing is off, the crash goes to the previous handler, or the process is ended.
		if (AppLog.traceEnabled) {
            // handleCrash() returns false only for a null throwable, so with tracing on the
            // previous handler sees only that case; every other crash ends in killProcess.
            if (!handleCrash(e) && (previousHandler != null)) {
                previousHandler.uncaughtException(t, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        } else if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }  
  
    private boolean handleCrash(final Throwable e) {  
        if (e == null) {  
            return false;  
        } else {
            if (AppLog.traceEnabled) {
                // Toast needs a thread with a Looper, so a new thread prepares one and then loops
                // to keep the toast alive.
                new Thread() {
                    public void run() {
                        Looper.prepare();
                        e.printStackTrace();
                        Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
                        SystemClock.sleep(2000);
                        Looper.loop();
                    }
                }.start();

                collectDeviceInfo(context);
                saveCrashLog(e);

                // Gives the toast about 2 s on screen before the caller kills the process.
                SystemClock.sleep(2000);
            }
        }
        return true;
    }  
  
    public void collectDeviceInfo(Context ctx) {  
        try {  
            PackageManager pm = ctx.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {  
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";  
                deviceInfo.put("versionName", versionName);  
                deviceInfo.put("versionCode", versionCode);
            }  
        } catch (NameNotFoundException e) {  
            AppLog.logDebugAt("CrashHandler", "an error occured when collect package info" + e);
        }  
        // Reads every field of Build by reflection; a field that fails to read or holds null is
        // logged and skipped, and the rest are still collected.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {  
            try {  
                field.setAccessible(true);  
                deviceInfo.put(field.getName(), field.get(null).toString());  
                AppLog.logDebugAt("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {  
                AppLog.logDebugAt("CrashHandler", "an error occured when collect crash info" + e);
            }  
        }  
    }  
  
    /**
     * Writes deviceInfo as key=value lines, then the date and the full trace text; returns the
     * file name, or null if the write fails.
     */
    private String saveCrashLog(Throwable ex) {  
  
        StringBuffer sb = new StringBuffer();  
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {  
            String key = entry.getKey();  
            String value = entry.getValue();  
            sb.append(key + "=" + value + "\n");  
        }  
  
        Writer writer = new StringWriter();  
        PrintWriter printWriter = new PrintWriter(writer);  
        ex.printStackTrace(printWriter);  
        Throwable cause = ex.getCause();  
        while (cause != null) {  
            cause.printStackTrace(printWriter);  
            cause = cause.getCause();  
        }  
        printWriter.close();  
        String result = writer.toString() + "\r\n";
        String dateStr = dateFormat.format(new Date());
        sb.append(dateStr + result);  
        try {  
            long timestamp = System.currentTimeMillis();
            String fileName = dateStr +  "_" + "myCrashLog.txt";

            String path = UbiaApplication.downloadPath + "/logcat/";
            File dir = new File(path);  
            if (!dir.exists()) {  
                dir.mkdirs();
            }  
      
            // Append mode means crashes within the same second share one file, since the name
            // carries the time to the second.
            FileOutputStream fos = new FileOutputStream(path + fileName, true);  
            fos.write(sb.toString().getBytes());  
            fos.flush();
            fos.close();  
            return fileName;  
        }  
        catch (Exception e) {  
            AppLog.logDebugAt("CrashHandler", "an error occured while writing file..." + e);
        }  
        return null;  
    }

    private static CrashHandler instance = new CrashHandler();
  
    private Context context;
  
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private UncaughtExceptionHandler previousHandler;
    /**
     * The two trailing spaces separate the date from the trace in the log text and also end up in
     * the file name before the underscore.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");

}
