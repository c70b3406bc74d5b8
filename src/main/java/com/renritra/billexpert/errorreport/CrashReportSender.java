package com.renritra.billexpert.errorreport;

import android.content.Context;

import com.renritra.billexpert.support.FileUtils;

import java.io.File;

/**
 * 错误报告发送工具类
 */
public class CrashReportSender {
    private Context context;

    public CrashReportSender(Context context) {
        this.context = context;
    }

    /**
     * 发送错误报告文件
     * 
     * @param rootDirName
     *            文件存放目录
     * @param folderName
     *            文件名称
     */
    public void sendCrashFile(String rootDirName, String folderName) {
        String dataDir = context.getApplicationInfo().dataDir;
        String fileDir = dataDir + rootDirName;
        File file = new File(fileDir + folderName);
        if (file.exists()) {
            FileUtils.sendFile(file, folderName, fileDir, true);
        } else {
            System.runFinalization();
            System.exit(0);
        }

    }

    /**
     * 打包错误报告并发送
     */
    public void reportCrash(Throwable throwable, String folderName,
            File[] filelist) {
        // The reporter is made only to package; the handler installed before stays the default.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        CrashReporter repo = new CrashReporter(context, null);
        Thread.setDefaultUncaughtExceptionHandler(installed);
        repo.packageCrashFiles(throwable, CrashReporter.CRASH_FILE_TYPE,
                folderName, filelist);
        // The package is written to bcd/001 (CRASH_FILE_TYPE) in the app's data folder.
        sendFileIfExists(context.getApplicationInfo().dataDir + "/bcd/", CrashReporter.CRASH_FILE_TYPE, folderName);
    }

    public void sendFileIfExists(String path, String file, String toUrl) {
        File f = new File(path + file);
        if (f.exists()) {
            FileUtils.sendFile(f, file, path, true);
        }
    }


}
