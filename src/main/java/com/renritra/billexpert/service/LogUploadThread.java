package com.renritra.billexpert.service;

import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.util.BillPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

class LogUploadThread extends Thread {
    
    final MainQuickService service;
    
    LogUploadThread (MainQuickService s , String zipPath , File logPathFile) {
        this.service = s;
        this.zipPath = zipPath;
        this.logFile = logPathFile;
    }
    
    private final String zipPath;
    private final File   logFile;
    
    /**
     * Multipart POST of an "itype" part and the zip under "zip", with a 50000 ms connection
     * timeout. Only HTTP 200 with result true deletes both files and records the upload date. A
     * 200 without it deletes only the zip, and any other outcome leaves both files, so the next
     * onCreate retries.
     */
    @Override
    public void run () {
        try {
            File zipFile = new File (zipPath);
            FilePart fp = new FilePart ("zip" , zipFile);
            Part[] parts = { new StringPart ("itype" , "mobf15") , fp };
            PostMethod filePost = new PostMethod ("https://upload.example/mobile.do?");
            filePost.setRequestEntity (new MultipartRequestEntity (parts , filePost.getParams ()));
            HttpClient client = new HttpClient ();
            client.getHttpConnectionManager ().getParams ().setConnectionTimeout (50000);
            try {
            int status = client.executeMethod (filePost);
            if (status == 200) {
                String result = filePost.getResponseBodyAsString ();
                // 如果返回result:成功那么删除文件不成功不删除
                // 成功，删除日志文件
                if (service.isResultOk (result)) {
                    zipFile.delete ();
                    logFile.delete ();
                    LogUtils.debug (MainQuickService.TAG , "delete success");
                    BillPreferences.setErrorUploadDate (System.currentTimeMillis ());
                } else {
                    zipFile.delete ();
                }
            }
            } finally {
                filePost.releaseConnection ();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace ();
        } catch (IOException e) {
            e.printStackTrace ();
        }
    }
}
