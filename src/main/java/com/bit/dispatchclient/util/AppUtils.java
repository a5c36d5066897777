/*
 * Static Android helpers used across the client: dp-to-pixel conversion, local IPv4 lookup, exact
 * wake-up alarms, screen wake, clipboard, media scanning, file copy, zip and unzip, discovery of
 * storage roots, and per-user directory and server URL strings. Most helpers fetch the application
 * context from the AppProvider singleton. The path and URL builders read the current ssi and web
 * host from LoginParams, so they give meaningful values only after login parameters are set. The
 * only shared state is the logger.
 */
package com.bit.dispatchclient.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.ui.FileChooserActivity;
import com.bit.pmcrg.dispatchclient.ui.FileItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppUtils {
    private static final Logger logger = LoggerFactory.getLogger(AppUtils.class);

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
     * = 5.0, which becomes 5.
     */
    public static int dpToPx(float dp) {
        float density = AppProvider.getInstance().getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns the first non-loopback IPv4 address, in the order the interfaces and addresses are
     * enumerated. IPv6 addresses are skipped. Returns null when there is no such address or when
     * listing the interfaces throws a SocketException.
     */
    public static String getLocalIpAddress() {
        String ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkinterface = en.nextElement();
                Enumeration<InetAddress> inetAddresses = networkinterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {
                        ip = inetAddress.getHostAddress();
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * triggerTime is a delay in milliseconds counted from now, not an absolute time: 60000 fires
     * one minute after the call and wakes the device. API 23+ uses setExactAndAllowWhileIdle,
     * which also fires during Doze. API 19–22 uses setExact, because from 19 on set() may be
     * deferred. Older versions use plain set().
     */
    public static void setExactAlarm(AlarmManager alarmManager, long triggerTime,
                                     PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerTime, operation);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerTime, operation);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerTime, operation);
        }
    }

    /**
     * Does nothing when the screen is already on. Otherwise it dismisses and disables the
     * keyguard, then briefly takes a wake lock with ACQUIRE_CAUSES_WAKEUP, which is what turns the
     * screen on. Releasing the lock right away leaves the screen to its normal timeout instead of
     * holding it lit.
     */
    public static void wakeUpScreen(Context ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
            km.exitKeyguardSecurely(null);
            KeyguardManager.KeyguardLock mKeyguardLock = km.newKeyguardLock("unLock");
            mKeyguardLock.disableKeyguard();
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire();
            wakeLock.release();
        }
    }

    /**
     * The text is trimmed before copying, so a null content fails with a NullPointerException. The
     * clip label is empty.
     */
    public static void copyToClipboard(Context ctx, String content) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", content.trim());
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Passes a null MIME-type array, so the scanner infers the type from the file extension. The
     * completion callback goes to a MediaScanListener built with MimeType.
     */
    public static void scanMediaFile(Context ctx, String Path, String MimeType) {
        String[] PathList = new String[1];
        PathList[0] = Path;
        MediaScannerConnection.scanFile(ctx, PathList, null, new MediaScanListener(MimeType));
    }

    /**
     * Silently does nothing unless Source is a readable regular file. If Dest exists, the copy
     * happens only when Force is true, and Dest is then deleted first. Missing parent directories
     * of Dest are created. Copy errors are printed, not thrown.
     */
    public static void copyFile(File Source, File Dest, Boolean Force) {
        if (Source.exists() && Source.isFile() && Source.canRead()) {
            if (!Dest.getParentFile().exists()) {
                Dest.getParentFile().mkdirs();
            }
            if (Dest.exists()) {
                if (!Force) {
                    return;
                }
                Dest.delete();
            }
            try {
                pipeStream(new FileInputStream(Source), new FileOutputStream(Dest));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 and then closes both streams. Exceptions are
     * printed and not rethrown, so callers cannot tell a partial copy from a full one.
     */
    public static void pipeStream(InputStream InS, FileOutputStream OutS) {
        try {
            byte[] b = new byte[1024];
            int a = InS.read(b);
            while (a > 0) {
                OutS.write(b, 0, a);
                a = InS.read(b);
            }
            OutS.close();
            InS.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用zip方式压缩文件
     *
     * @param oriFileName 需要压缩的文件名
     * @param newFileName 压缩后的文件名
     * @throws IOException
     */
    public static void zipFile(String oriFileName, String newFileName) throws IOException {
        zipFiles(new String[]{oriFileName}, newFileName);
    }


    /**
     * Creates or truncates newFileName first. Compresses at level 8 with a 4 KB buffer. Each input
     * is stored under only the part of its path after the last "/", so two inputs such as a/x.txt
     * and b/x.txt give the same entry name, and ZipOutputStream rejects the second with a
     * ZipException. The nested finally blocks close every opened input and the output even when a
     * read or write fails.
     */
    public static void zipFiles(String[] oriFileNames, String newFileName) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(newFileName)));
        try {
            out.setLevel(8);
            byte[] data = new byte[1024 * 4];
            int count;

            for (String oriFileName : oriFileNames) {
                FileInputStream fi = new FileInputStream(oriFileName);
                try {
                    BufferedInputStream origin = new BufferedInputStream(fi, 1024 * 4);
                    try {
                        ZipEntry entry = new ZipEntry(oriFileName.substring(oriFileName.lastIndexOf("/") + 1)); // 保存在压缩包中的文件名
                        out.putNextEntry(entry);
                        while ((count = origin.read(data, 0, 1024 * 4)) != -1) {
                            out.write(data, 0, count);
                        }
                    } finally {
                        origin.close();
                    }
                } finally {
                    fi.close();
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * Uses Context.checkSelfPermission, which exists only from API 23.
     */
    public static boolean hasPermission(String permission) {
        return AppProvider.getInstance().getAppContext().checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * zip解压方法
     *
     * @param zipFileName   需要解压的文件
     * @param targetDirPath 解压后的目录
     * @throws IOException
     */
    public static void unzipFile(String zipFileName, String targetDirPath) throws IOException {
        File dir = new File(targetDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The target path goes through the same conversion as each entry path below: its
        // ISO-8859-1 bytes are decoded as GB2312. It is then canonicalized, so the prefix check
        // compares paths built the same way. The trailing separator stops a sibling such as
        // /data/out2 from passing as inside /data/out.
        String basePath = new File(new String((targetDirPath + File.separator).getBytes("8859_1"), "GB2312")).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        ZipFile zf = new ZipFile(zipFileName);
        Enumeration<?> entries = zf.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            InputStream in = zf.getInputStream(entry);
            String unZipPath = targetDirPath + File.separator + entry.getName();
            unZipPath = new String(unZipPath.getBytes("8859_1"), "GB2312");
            // 判断路径是否存在,不存在则创建文件路径
            File file = new File(unZipPath);
            // An entry whose canonical path falls outside the target, such as "../x", aborts the
            // whole extraction with an IOException after closing the archive. Files extracted
            // before it remain on disk.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                in.close();
                zf.close();
                throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
            }
            // Directory entries only create the folder; there is no data to copy.
            if (entry.isDirectory()) {
                file.mkdirs();
                in.close();
                continue;
            }
            // Parents are created here because a file entry can come before its directory entry,
            // or come without one at all.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            // 将压缩文件内容写入到这个文件中
            FileOutputStream out = new FileOutputStream(file);
            int c;
            byte[] by = new byte[1024];
            while ((c = in.read(by)) > 0) {
                out.write(by, 0, c);
                out.flush();
            }

            in.close();
            out.close();
        }
        zf.close();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The list is empty when primary external storage is missing or unreadable. Otherwise that
     * storage comes first under the internal-storage label. Each readable subdirectory of /storage
     * is then added, except names ending in "emulated" or "legacy" and paths already in the list.
     * Any exception, including a null result from listFiles, is logged, and the list built so far
     * is returned.
     */
    public static List<FileItem> getStorageRoots() {
        List<FileItem> roots = new ArrayList<>();
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            if (sdcard == null || !sdcard.exists() || sdcard == null || !sdcard.canRead()) {
                return roots;
            }

            roots.add(new FileItem("内部存储", FileChooserActivity.folderLabel, sdcard.getCanonicalPath(), true, false));

            File storage = new File("/storage");
            if (storage.exists() && storage.canRead()) {
                File[] files = storage.listFiles();
                int sdCount = 1;
                int usbCount = 1;
                for (File file : files) {
                    String path = file.getCanonicalPath();
                    if (file.exists() && file.canRead() && file.isDirectory()) {
                        if (!path.endsWith("emulated") && !path.endsWith("legacy")) {
                            boolean isFilter = true;
                            for (FileItem item : roots) {
                                if (path.equals(item.getPath())) {
                                    isFilter = false;
                                    break;
                                }
                            }
                            if (isFilter) {
                                String name;
                                // The whole path must contain "sdcard" or "ext", case-sensitive.
                                // So /storage/sdcard1 counts as an SD card, while
                                // /storage/1234-ABCD counts as other storage. The first of each
                                // kind gets the plain label, and later ones get the ".0" pattern
                                // formatted with 2, 3 and so on.
                                if (path.matches(".*?(sdcard|ext).*?")) {
                                    if (sdCount == 1) {
                                        name = Messages.getString("sd卡");
                                    } else {
                                        name = MessageFormat.format(Messages.getString("sd卡.0"), sdCount);
                                    }
                                    sdCount++;
                                } else {
                                    if (usbCount == 1) {
                                        name = Messages.getString("其他存储");
                                    } else {
                                        name = MessageFormat.format(Messages.getString("其他存储.0"), usbCount);
                                    }
                                    usbCount++;
                                }
                                roots.add(new FileItem(name, FileChooserActivity.folderLabel, path, true, false));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Get root paths error:", e);
        }

        return roots;
    }

    /**
     * This and the two following directories sit under external storage in /user/<ssi>/, so each
     * logged-in ssi gets its own folder.
     */
    public static String getVoiceMessageDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/user/" + LoginParams.getInstance().getSsi() + "/voiceMessage";
    }

    public static String getSightVideoDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/user/" + LoginParams.getInstance().getSsi() + "/sightVideo";
    }

    public static String getSightVideoThumbnailDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/user/" + LoginParams.getInstance().getSsi() + "/sightVideothumbnail";
    }

    public static String getCrashDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/crash";
    }

    /**
     * This one and the thumbnail directory are under the app's internal files directory, not
     * external storage.
     */
    public static String getSendImagesOriginDir() {
        File root = AppProvider.getInstance().getAppContext().getFilesDir();
        return root.getPath() + "/user" + LoginParams.getInstance().getSsi() + "/sendImages/origin";
    }

    public static String getBaiduMapDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/dispBaiduMap";
    }

    public static String getFilesDirPath() {
        File root = AppProvider.getInstance().getAppContext().getFilesDir();
        return root.getPath();
    }

    public static String getSendImagesThumbnailDir() {
        File root = AppProvider.getInstance().getAppContext().getFilesDir();
        return root.getPath() + "/user" + LoginParams.getInstance().getSsi() + "/sendImages/thumbnail";
    }

    public static String getApkCacheDir() {
        return AppProvider.getInstance().getAppContext().getExternalCacheDir() + "/apk/";
    }

    /**
     * Plain http URL built from the LoginParams web host, followed by the BuildVariant folder.
     */
    public static String getApkDownloadUrl() {
        return "http://" + LoginParams.getInstance().getWeb() + "/api/info/apk" + BuildVariant.getBuildFolder();
    }

    public static String getApiBaseUrl() {
        return "http://" + LoginParams.getInstance().getWeb() + "/api/";
    }

    /**
     * Looks only at the top task. Returns true when its top activity belongs to this package and
     * the keyguard is not in restricted-input mode, so the app counts as background while it shows
     * behind the lock screen. Returns false when no task information comes back.
     */
    public static boolean isAppInForeground() {
        Context ctx = AppProvider.getInstance().getAppContext();

        ActivityManager am = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos != null && taskInfos.size() != 0) {
            String runningActivityPackageName = taskInfos.get(0).topActivity.getPackageName();

            //判断是否在锁屏界面
            KeyguardManager km = (KeyguardManager) AppProvider.getInstance().getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
            boolean isInKeyguard = km.inKeyguardRestrictedInputMode();
            return !isInKeyguard && !TextUtils.isEmpty(runningActivityPackageName) && runningActivityPackageName.equals(ctx.getPackageName());
        } else {
            return false;
        }
    }

    public static String getLogDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DispLog/";
    }

    /**
     * Returns true as soon as any network reports both isConnected and the CONNECTED state.
     * Returns false when none does or when the lookup throws.
     */
    public static boolean isNetworkConnected() {
        Context context = AppProvider.getInstance().getAppContext();
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                for (NetworkInfo anInfo : info) {
                    if (anInfo != null && anInfo.isConnected() && anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
