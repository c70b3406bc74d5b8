/*
 * Application subclass that keeps app-wide state in statics: onCreate stores the application
 * context and this instance, then builds a CrashReporter with this object as its listener, so a
 * crash report ends in killAppProcess. Activities are registered in a shared static list through
 * addActivity, and finishAllActivities finishes them. The static appContext is read by
 * startLocationService, killAppProcess and getSettings, so those depend on onCreate or
 * setAppContext having run first.
 */
package com.renritra.billexpert;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import com.renritra.billexpert.errorreport.CrashReporter;
import com.renritra.billexpert.service.LocationService;
import com.renritra.billexpert.support.AppInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BillApplication extends Application implements CrashReporter.CrashReportListener{
  
   /**
    * Shared through static access; it stays null until onCreate or setAppContext assigns it.
    */
   static Context appContext; //全局Context
    
    public static final String PACKAGE_NAME = "com.renritra.jiaxinglife"; //包名
    /**
     * Static and public, so every caller shares one list; finishAllActivities walks it in
     * insertion order.
     */
    public static ArrayList<Activity> activities = new ArrayList<Activity>();
    private CrashReporter crashReporter; //错误收集处理工具
    
    public static final String ACTIVITY_SERVICE_NAME = "activity";
    
    private static BillApplication instance;
    
    public static Context getAppContext() {
        return appContext;
    }
    
    public static BillApplication getInstance() {
        if (instance == null) {
            instance = new BillApplication();
        }
        return instance;
    }
    
    public static final void setAppContext(Context appContext) {
        BillApplication.appContext = appContext;
    }

    @Override
	public void onCreate() {
    	super.onCreate();
    	//获取 application 的 context
    	appContext = getApplicationContext();
    	instance = this;
    	// appContext and instance are assigned before the CrashReporter is built, so a crash
    	// reported through onCrashReport can already reach killAppProcess, which needs appContext.
    	crashReporter = new CrashReporter(this, this);
        Debug.isDebuggerConnected();
    }
	
	public void startLocationService(){
		Intent intent = new Intent(BillApplication.appContext, LocationService.class);
		startService(intent);
	}
	
	/**
     * 退出所有activity;
     */
    public void finishAllActivities(){
        if(activities == null || activities.size() <= 0){
            return;
        }
        for(int i = 0 ; i < activities.size() ; i ++){
            Activity activity = activities.get(i);
            activity.finish();
        }
    }
    
    /**
     * 加入到指定的 acticity
     * @param activity
     */
    public void addActivity(Activity activity){
        if(activities == null){
            return;
        }
        // Registering the same activity twice leaves a single entry.
        if(!activities.contains(activity)){
            activities.add(activity);
        }
    }

    /**
     * The report file and throwable are not used; any crash report leads straight to killing the
     * main process.
     */
    @Override
    public void onCrashReport(File reportFile, Throwable thr) {
        killAppProcess();
    }
    
    public void killAppProcess(){
        Context context = appContext;
        ActivityManager mActivityManager = 
            (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
        
        int pid = 0;
        
        if(mActivityManager != null){
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                mActivityManager.getRunningAppProcesses();
            
            if(runningAppProcesses != null){
                int size = runningAppProcesses.size();
                for(int i = 0 ; i < size ; i ++){
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo
                        = runningAppProcesses.get(i);
                    if(runningAppProcessInfo != null){
                        String processName = runningAppProcessInfo.processName;
                        // Only a process named exactly PACKAGE_NAME is picked; a name that merely
                        // starts with it, such as PACKAGE_NAME plus a suffix, passes the outer
                        // test but not the inner one.
                        if(processName.startsWith(PACKAGE_NAME)){
                            if(processName.equals(PACKAGE_NAME)){
                                pid = runningAppProcessInfo.pid;
                            }
                        }
                    }
                }
            }
        }
        
        // pid stays 0 when the service is unavailable, the process list is null or no name
        // matches, and then nothing is killed.
        if(pid != 0){
            android.os.Process.killProcess(pid);
        }
    }
    
    public static AppInfoUtils.AppInfo getSettings() {
        return AppInfoUtils.getAppInfo(appContext);
    }
}
