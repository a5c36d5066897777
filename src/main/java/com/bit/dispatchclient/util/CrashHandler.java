/*
 * Singleton crash handler for the app. setContext installs it as the default uncaught-exception
 * handler and keeps the previous one. On a crash, uncaughtException logs the throwable and calls
 * reportError, which starts a toast thread and an ErrorReportTask thread and waits up to 5 seconds
 * on a shared latch, then the process is killed. collectCrashInfo and collectPackageInfo fill an
 * ordered map, and writeCrashReport turns it into key=value lines followed by stack traces. That
 * report is queued for upload and written to the external storage crash folder.
 */
package com.bit.dispatchclient.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashHandler extends ContextHolder implements Thread.UncaughtExceptionHandler
{
    static final Logger logger;
    private static CrashHandler INSTANCE;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * A LinkedHashMap, so report lines keep the order in which keys were first put; a repeated key
     * keeps its first position but takes the new value.
     */
    private Map<String, String> crashInfo;
    @SuppressLint({ "SimpleDateFormat" })
    private DateFormat dateFormat;
    
    static {
        logger = LoggerFactory.getLogger(CrashHandler.class);
        CrashHandler.INSTANCE = new CrashHandler();
    }
    
    private CrashHandler() {
        this.defaultHandler = null;
        this.crashInfo = new LinkedHashMap<String, String>();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    }
    
    public static CrashHandler getInstance() {
        return CrashHandler.INSTANCE;
    }
    
    /**
     * Lets other classes call the package-private collectCrashInfo.
     */
    static void access$2800(final CrashHandler crashHandler, final Throwable t) {
        crashHandler.collectCrashInfo(t);
    }
    
    void collectCrashInfo(final Throwable throwable) {
        this.crashInfo.put("版本号", BuildVariant.getBuildFolder());
        // Each lookup that can throw has its own try, so one failure only drops that line and the
        // rest are still recorded.
        try {
            this.crashInfo.put("手台号", String.valueOf(MessageService.SessionHolder.ssi));
        }
        catch (Exception ex) {}
        try {
            this.crashInfo.put("IP地址", AppUtils.getLocalIpAddress());
        }
        catch (Exception ex2) {}
        this.crashInfo.put("版本代号", BuildVariant.getBuildFolder());
        try {
            this.crashInfo.put("错误原因", StackTraceFormatter.formatCause(throwable));
        }
        catch (Exception ex3) {}
    }
    
    final void writeCrashReport(final Throwable t) {
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, String> entry : this.crashInfo.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        t.printStackTrace(printWriter);
        // Each cause in the chain is printed again after the top-level trace.
        for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        sb.append(writer.toString());
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            // The file name follows the pattern yyyy-MM-dd-HH-mm-ss with .txt added.
            final String format = this.dateFormat.format(new Date(currentTimeMillis)) + ".txt";
            // getBytes uses the platform default charset, and the same array is used for both the
            // upload and the file.
            final byte[] bytes = sb.toString().getBytes();
            // The upload is queued before the file write, so it runs whether or not storage is
            // available.
            BackgroundTaskExecutor.execute(new CrashLogUploadTask(this, bytes));
            // "mounted" is the value of Environment.MEDIA_MOUNTED; with any other state, no file
            // is written.
            if (Environment.getExternalStorageState().equals("mounted")) {
                final String string = Environment.getExternalStorageDirectory().getPath() + "/crash/";
                final File file = new File(string);
                if (!file.exists()) {
                    file.mkdirs();
                }
                final FileOutputStream fileOutputStream = new FileOutputStream(string + format);
                try {
                    fileOutputStream.write(bytes);
                }
                finally {
                    fileOutputStream.close();
                }
            }
        }
        catch (Exception ex) {
            // Any failure while queueing or writing is only logged, and the crash handling
            // continues.
            CrashHandler.logger.error("An error occured while writing file...", ex);
        }
    }
    
    public void collectPackageInfo(final Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 1);
            if (packageInfo != null) {
                final String s = (packageInfo.versionName == null) ? "null" : packageInfo.versionName;
                final String string = packageInfo.versionCode + "";
                this.crashInfo.put("versionName", s);
                this.crashInfo.put("versionCode", string);
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            CrashHandler.logger.error("An error occured when collect package info", ex);
        }
        // Every declared field of Build is read with get(null); a non-static field or a null value
        // throws, and only that field is skipped and logged.
        final Field[] declaredFields = Build.class.getDeclaredFields();
        for (final Field field : declaredFields) {
            try {
                field.setAccessible(true);
                this.crashInfo.put(field.getName(), field.get(null).toString());
            }
            catch (Exception ex2) {
                CrashHandler.logger.error("An error occured when collect crash info", ex2);
            }
        }
    }
    
    public boolean reportError(final Throwable t, final boolean b) {
        // A null throwable is the only case that returns false.
        if (t == null) {
            return false;
        }
        // released by the toast thread and by the report-saving thread
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        // With b false no toast thread starts, so the wait below ends when the latch reaches zero
        // some other way or when 5 seconds pass.
        if (b) {
            new CrashToastThread(this, countDownLatch).start();
        }
        else {
            CrashHandler.logger.error("Error Report:", t);
        }
        new Thread(new ErrorReportTask(this, t, countDownLatch), "SaveCrashMsg").start();
        try {
            // The wait is capped at 5 seconds, and an interrupt ends it early without being
            // reported.
            countDownLatch.await(5L, TimeUnit.SECONDS);
        }
        catch (InterruptedException ex) {}
        return true;
    }
    
    public void removeHandler() {
        // This clears the default handler entirely rather than restoring the one saved in
        // setContext.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
    
    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        // The previous default handler is saved before this one replaces it, so uncaughtException
        // can fall back to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public void uncaughtException(final Thread thread, final Throwable t) {
        CrashHandler.logger.error("CRASH:", t);
        // reportError returns true for every non-null throwable, so the saved default handler is
        // used only when t is null.
        if (this.reportError(t, true) || this.defaultHandler == null) {
            try {
                // The 2 second pause gives the toast and report threads time before the process is
                // killed.
                Thread.sleep(2000L);
            }
            catch (InterruptedException ex) {
                CrashHandler.logger.error("error:", ex);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        else {
            this.defaultHandler.uncaughtException(thread, t);
        }
    }
}
