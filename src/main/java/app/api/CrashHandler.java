/*
 * Installs itself as the process-wide handler for uncaught exceptions and, on a crash, reports it,
 * writes a crash log and ends the process. init must run before any crash: it stores the context,
 * resolves the log directory and keeps the previous default handler. On a crash, handleException
 * starts a notifier thread, fills the shared deviceInfo map from package data and Build fields,
 * prunes the log directory and writes a timestamped file. The process then pauses briefly, closes
 * activities and kills itself.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.calberio.merchant.CalberioApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 未去获取的异常都在此类进行处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Eagerly created singleton. The private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static CrashHandler instance = new CrashHandler();
    Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    // 存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<>();
    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Absolute path set by init; it stays null until init runs. Both cleanOldLogs and saveCrashLog
     * build File objects from it.
     */
    private String logDir;

    private CrashHandler() {}

    public void init(Context context) {
        // Order matters here: the existing default handler is read before this object replaces it.
        // That lets uncaughtException delegate to the earlier handler rather than to itself.
        this.context = context;

        // 获取日志路径
        logDir = CacheDirs.getCrashLogDir(this.context).getAbsolutePath();

        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false only for a null throwable, so delegation happens only
        // then, and only if an earlier handler existed. Every other case, including false with no
        // earlier handler, falls to the else branch and ends the process.
        if (!handleException(throwable) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            try {
                // The 1.5 second pause leaves the notifier thread time to record the crash and
                // show its toast before the process is killed.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            if (null != CalberioApp.getInstance()) {
                CalberioApp.getInstance().finishAllActivities();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 处理异常信息,收集异常信息
     */
    private boolean handleException(final Throwable throwable) {
        if (null == throwable) {
            return false;
        }

        //通知用户
        CrashNotifier crashNotifier = new CrashNotifier(this, throwable);
        // The notifier gets its own thread and Looper because the current thread is the one that
        // crashed. The collection and saving below run here without waiting for it.
        crashNotifier.start();

        // 收集设备信息
        collectDeviceInfo(context);

        //清除旧log文件
        cleanOldLogs();

        //保存当前 log 到本地
        saveCrashLog(throwable);

        // Returning true means the crash was handled here, so uncaughtException shuts the process
        // down itself.
        return true;
    }

    /**
     * 将捕获的异常保存到本地
     *
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable throwable) {
        // The log holds device info as key=value lines, followed by the stack traces. HashMap
        // iteration means the order of the keys is not fixed.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        // Each cause is also printed as its own trace after the top-level trace, walking getCause
        // until it returns null.
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        sb.append(writer.toString());

        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name has the form crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.txt. The leading local
            // time is what makes the names sort by crash time in cleanOldLogs.
            String fileName = "crash-" + time + "-" + timestamp + ".txt";
            // Nothing is written unless external storage is mounted, yet the file name is still
            // returned in that case.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = logDir;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(new File(path, fileName))) {
                    fos.write(sb.toString().getBytes());
                }
            }
            return fileName;
        } catch (Exception e) {
            // Any failure yields null; handleException ignores the return value.
            return null;
        }

    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null" rather than as a null value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info"
                    , e);
        }
        // Every declared field of Build is read reflectively as a static value. A field whose
        // value is null throws on toString; the catch logs that and moves on to the next field.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info"
                        , e);
            }
        }
    }

    /**
     * 清除旧的 crash log 日志
     */
    private void cleanOldLogs() {
        File file = new File(logDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            // Names start with the crash time: newest first, so the last one is the oldest.
            Arrays.sort(files, Collections.reverseOrder());
            // At most one file is removed per crash. When the directory holds 100 or more entries,
            // only the last one after sorting, the oldest, is deleted, and this happens before the
            // new log is written.
            if (files.length > 99) {
                files[files.length - 1].delete();
            }
        }
    }
}
