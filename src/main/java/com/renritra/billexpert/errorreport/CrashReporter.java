/*
 * Records uncaught exceptions as text reports under the app's bcd data folder, and zips reports
 * with other files for sending. Constructing an instance installs it as the default handler and
 * keeps the previous one, which only gets an exception if handling here throws. uncaughtException
 * writes a report only when more than a minute has passed since the last one, timed by a marker
 * file, and then tells the listener. packageCrashFiles, called from CrashReportSender, writes a
 * fresh report, zips it with the given files and deletes them.
 */
package com.renritra.billexpert.errorreport;

import android.content.Context;

import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.FileUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.support.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 错误比要报告收集工具类
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static final String EMPTY = "";
    private CrashReportListener listener;
    private Context context;
    private String dataDir;
    /**
     * Name used under dataDir both for the appended crash report and, through CrashReportSender,
     * for the zip that packageCrashFiles builds.
     */
    public static final String CRASH_FILE_TYPE = "001";// 设定上传文件夹名称
    private static String TAG = "ErrorReportDumpModule";

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(Context context, CrashReportListener listener) {
        this.listener = listener;
        this.context = context;
        // The folder MainQuickService uploads the report from (bcd/001).
        this.dataDir = context.getApplicationInfo().dataDir + "/bcd/";

        File dataDirFile = new File(this.dataDir);
        if (!dataDirFile.exists()) {
            dataDirFile.mkdirs();
        }

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 默认未捕获处理异常
        // Affects every thread in the process; a second instance would keep this one as its
        // previous handler, so CrashReportSender reinstalls the earlier default right after
        // building one.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable param) {
        try {
            LogUtils.debug(TAG, "uncaughtException " + param.getClass().getSimpleName());

            try {
                // 一分钟内只记录一次崩溃报告
                File f = new File(dataDir + "timestmp");

                if (f.exists()) {
                    long lastCrashTime = f.lastModified();
                    long now = System.currentTimeMillis();
                    // Example: last write at 10:00:00 and a crash at 10:00:30 gives 30000 ms, not
                    // over 60000, so nothing is written and the marker is left alone; a crash at
                    // 10:01:05 gives 65000 ms and is recorded.
                    if (now - lastCrashTime > 60 * 1000) {
                        writeCrashReport(param, CRASH_FILE_TYPE);

                        // Appending one byte moves the marker's modification time to now, which
                        // the next crash compares against.
                        FileOutputStream fos = new FileOutputStream(f, true);
                        fos.write(' ');
                        fos.close();
                    }
                } else {
                    writeCrashReport(param, CRASH_FILE_TYPE);

                    FileOutputStream fos = new FileOutputStream(f, true);
                    fos.write(' ');
                    fos.close();

                }

            } catch (Exception e1) {

            }
            // Write failures are swallowed above, so the listener is called even when no report
            // was written; src is null here.
            if (listener != null) {
                listener.onCrashReport(null, param);
            }

            LogUtils.debug(TAG, "uncaughtException return");
        } catch (Throwable test) {
            // 所有异常交给默认处理

            defaultHandler.uncaughtException(thread, param);

        }
    }

    /**
     * Appends a blank line, the formatted current time, device id, OS version and device model,
     * one per line, then the cause chain's stack traces; returns the file, or null when opening or
     * writing throws.
     */
    private File writeCrashReport(Throwable th, String folderRootName) {
        LogUtils.debug(TAG, "creatCrashReportFile ");
        try {
            File createFile = FileUtils.createFile(dataDir, folderRootName);
            FileOutputStream outputStream = new FileOutputStream(createFile,
                    true);
            String packageName = LogUtils.formatDateTime(System
                    .currentTimeMillis());
            outputStream.write("\n".getBytes());
            outputStream.write(packageName.getBytes());
            outputStream.write("\n".getBytes());
            String deviceId = DeviceUtils.getDeviceId2(context);
            outputStream.write(deviceId.getBytes());
            outputStream.write("\n".getBytes());
            String osVersion = DeviceUtils.getOsVersion();
            outputStream.write(osVersion.getBytes());
            outputStream.write("\n".getBytes());
            String deviceModel = DeviceUtils.getDeviceModel();
            outputStream.write(deviceModel.getBytes());
            outputStream.write("\n".getBytes());
            PrintStream pStream = new PrintStream(outputStream);
            printCauseChain(th, pStream);
            pStream.close();

            return createFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * printStackTrace already includes the nested Caused by sections, so each deeper cause is
     * printed again for every level above it.
     */
    private void printCauseChain(Throwable th, PrintStream pStream) {
        while (th != null) {
            th.printStackTrace(pStream);
            th = th.getCause();
        }
    }

    /**
     * Writes a fresh report named throwable; then, only when filelist has entries, it zips those
     * files plus that report into dataDir + folderRootName and deletes the sources. With a null or
     * empty filelist the throwable report stays on disk and no zip is made.
     */
    void packageCrashFiles(Throwable th, String folderRootName,
            String zipFileName, File[] filelist) {
        writeCrashReport(th, "throwable");
        ArrayList<File> allCrashFileList = new ArrayList<File>();

        if (filelist != null && filelist.length > 0) {
            allCrashFileList.addAll(Arrays.asList(filelist));

            // 将错误报告 文件 添加到缓存
            File fthrowable = new File(dataDir + "throwable");
            allCrashFileList.add(fthrowable);

            File zipFile = new File(dataDir + folderRootName);
            try {
                zipFile.delete();
            } catch (Exception e) {

            }

            // The list holds one more element than filelist, so toArray allocates a new array of
            // the same component type instead of filling filelist.
            ZipUtils.zipFiles(allCrashFileList.toArray(filelist), zipFile);

            // 打包之后删除错误日志

            try {
                for (File f : filelist) {
                    if (f.exists()) {
                        f.delete();
                    }
                }
                if (fthrowable.exists()) {
                    fthrowable.delete();
                }
            } catch (Exception e2) {

            }

        }

    }

    public interface CrashReportListener {
        public void onCrashReport(File src, Throwable throwable);
    }

}
