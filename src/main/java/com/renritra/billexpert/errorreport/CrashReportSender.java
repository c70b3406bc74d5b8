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
        CrashReporter repo = new CrashReporter(context, null);
        repo.packageCrashFiles(throwable, CrashReporter.CRASH_FILE_TYPE,
                folderName, filelist);
        sendFileIfExists(context.getApplicationInfo().dataDir + CrashReporter.EMPTY, CrashReporter.EMPTY, folderName);
    }

    public void sendFileIfExists(String path, String file, String toUrl) {
        File f = new File(path + file);
        if (f.exists()) {
            FileUtils.sendFile(f, file, path, true);
        }
    }


}
