/*
 * Reads and writes the app's settings and cached values in one private SharedPreferences file
 * named bill_preference: login session, user identity, last shop, payment method, several update
 * timestamps and first-run flags. Every accessor goes through getPreferences, which opens the file
 * once from the application context and keeps the handle in a static field for later calls. Each
 * setter opens an editor, puts one value and commits it. Each getter supplies its own default, so
 * an unset key reads as null, an empty string, zero, true or false depending on the method.
 */
package com.renritra.billexpert.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.ui.bean.OrderOptions;

import java.util.ArrayList;

public class BillPreferences {
    /**
     * Renaming this file makes every getter fall back to its default, since values saved under the
     * old name are no longer read.
     */
    public static final String PREFS_NAME = "bill_preference";
    /**
     * The public keys let other code read or write these entries directly through
     * getPreferences().
     */
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String EMPTY_STRING = "";
    public static final String KEY_PORTRAIT = "Portrait";
    public static final String KEY_FOOD_MENU = "food_menu";
    public static final String KEY_CHECK_HOTEL_QUICK_BILL = "check_hotel_quick_bill";
    public static final String KEY_PAYMENT_METHOD = "payment_method";
    /**
     * Set on the first getPreferences call and reused afterwards for the life of the class.
     */
    private static SharedPreferences cachedPrefs = null;
    private static final String KEY_UNIQUE_DEVICES = "unique_devices";
    private static final String KEY_LOGIN_USER_MOBILE = "LogInUserMobile";
    private static final String KEY_FIRST_BILL = "first_bill";
    private static final String KEY_LAST_UPDATE_TIME = "last_update_time";

    private static final String KEY_LAST_SHOP_INFO = "last_shop_info";
    private static final String KEY_LAST_SHOP_TIME = "last_shop_time";
    private static final String KEY_APP_UPDATE_TIME = "app_update_time";
    private static final String KEY_APP_NEW_VERSION = "app_new_version";
    private static final String KEY_ERROR_UPLOAD_DATE = "error_upload_date";
    private static final String KEY_USER_NAME_RECORD = "user_name_record";
    private static final String KEY_SHOP_NOTI_RECORD = "shop_noti_record";
    private static final String KEY_SHOP_ACTIVITIES = "shop_activities";
    private static final String KEY_LAST_UPDATE_SHOP_ACTIVITIES = "last_update_shop_activities";
    private static final String KEY_COUPON_NEW_FLAG = "coupon_new_flag";
    private static final String KEY_FILE_DIR = "file_dir";
    private static final String KEY_DEFAULT_INVOICE_HEAD = "default_invoice_head";
    private static final String KEY_IS_FIRST_LAUNCH = "ISFIRST";

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, twelve hours, well inside the int limit of
     * 2,147,483,647.
     */
    public static final int TWELVE_HOURS_MS = 1000 * 60 * 60 * 12;

    /**
     * The first call needs BillApplication.getAppContext() to return a context; later calls return
     * the cached instance without touching it.
     */
    public static SharedPreferences getPreferences() {
        // Context.MODE_PRIVATE limits the file to this app's own user id.
        if (cachedPrefs == null) {
            cachedPrefs = BillApplication.getAppContext().getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
        return cachedPrefs;
    }

    /**
     * Every setter here commits, which writes to disk synchronously on the calling thread before
     * returning; apply() would write in the background instead.
     */
    public static void setUniqueDevices(String by) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_UNIQUE_DEVICES, by);
        edit.commit();
    }

    public static boolean isFirstBill() {
        SharedPreferences pref = getPreferences();
        // Defaults to true, so a fresh install counts as the first bill until setFirstBill(false)
        // is committed.
        boolean isFirstBill = pref.getBoolean(KEY_FIRST_BILL, true);
        return isFirstBill;
    }

    public static void setFirstBill(boolean isFirstBill) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putBoolean(KEY_FIRST_BILL, isFirstBill);
        edit.commit();
    }

    public static String getUniqueDevices() {
        SharedPreferences pref = getPreferences();
        // Unset reads as an empty string rather than null.
        String by = pref.getString(KEY_UNIQUE_DEVICES, EMPTY_STRING);
        return by;
    }

    public static void setLogInUserMobile(String by) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_LOGIN_USER_MOBILE, by);
        edit.commit();
    }

    public static String getLogInUserMobile() {
        SharedPreferences pref = getPreferences();
        String by = pref.getString(KEY_LOGIN_USER_MOBILE, EMPTY_STRING);
        return by;
    }

    /**
     * True only for a non-empty stored mobile; TextUtils.isEmpty treats null and "" alike, and the
     * getter returns "" when unset, so both a missing value and an explicitly saved empty value
     * give false.
     */
    public static boolean hasLogInUserMobile() {
        boolean result = false;
        String userName = getLogInUserMobile();
        if (!TextUtils.isEmpty(userName)) {
            result = true;
        }
        return result;
    }

    public static void setLastUpdateTime(long key) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putLong(KEY_LAST_UPDATE_TIME, key);
        edit.commit();
    }

    /**
     * Boxes the stored primitive; unset reads as 0, which compared with System.currentTimeMillis()
     * looks like an update long ago.
     */
    public static Long getLastUpdateTime() {
        SharedPreferences pref = getPreferences();
        Long time = pref.getLong(KEY_LAST_UPDATE_TIME, 0);
        return time;
    }

    public static void setSessionId(String sessionId) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_SESSION_ID, sessionId);
        edit.commit();
    }

    public static String getSessionId() {
        SharedPreferences pref = getPreferences();
        // Null, not "", when no session was saved, so callers must handle null before using it.
        String sessionId = pref.getString(KEY_SESSION_ID, null);
        return sessionId;
    }

    public static void setUserName(String userName) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_USER_NAME, userName);
        edit.commit();
    }

    public static String getUserName() {
        SharedPreferences pref = getPreferences();
        // Null when unset; the same holds for portrait, user id, food menu, hotel quick bill, user
        // name record, shop notice record and shop activities.
        String userName = pref.getString(KEY_USER_NAME, null);
        return userName;
    }

    /**
     * Writes under the key held in EMPTY_STRING; getEmptyKeyValue reads the same key and returns
     * null if it was never written.
     */
    public static void setEmptyKeyValue(String value) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(EMPTY_STRING, value);
        edit.commit();
    }

    public static String getEmptyKeyValue() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(EMPTY_STRING, null);
        return value;
    }

    public static void setPortrait(String value) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_PORTRAIT, value);
        edit.commit();
    }

    public static String getPortrait() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_PORTRAIT, null);
        return value;
    }

    public static void setUserId(String value) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_USER_ID, value);
        edit.commit();
    }

    public static String getUserId() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_USER_ID, null);
        return value;
    }

    /**
     * Any string is stored as given; the getter supplies "" when none was saved.
     */
    public static void setLastShopInfo(String shopInfo) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_LAST_SHOP_INFO, shopInfo);
        edit.commit();
    }

    /**
     * Empty string by default, as with unique devices, login mobile, payment method, file dir and
     * invoice head.
     */
    public static String getLastShopInfo() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_LAST_SHOP_INFO, EMPTY_STRING);
        return value;
    }

    public static void setLastShopTime(long time) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putLong(KEY_LAST_SHOP_TIME, time);
        edit.commit();
    }

    public static long getLastShopTime() {
        SharedPreferences pref = getPreferences();
        // Zero until setLastShopTime stores a time; the other timestamp getters here also default
        // to 0.
        long value = pref.getLong(KEY_LAST_SHOP_TIME, 0l);
        return value;
    }

    public static void setFoodMenu(String foodMenu) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_FOOD_MENU, foodMenu);
        edit.commit();
    }

    public static String getFoodMenu() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_FOOD_MENU, null);
        return value;
    }

    /**
     * Stored and returned as a string, null when unset, not parsed here.
     */
    public static void setCheckHotelQuickBill(String checkHotelQuickBill) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_CHECK_HOTEL_QUICK_BILL, checkHotelQuickBill);
        edit.commit();
    }

    public static String getCheckHotelQuickBill() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_CHECK_HOTEL_QUICK_BILL, null);
        return value;
    }

    /**
     * Stored as a free-form string; getPaymentMethod gives "" until one is set.
     */
    public static void setPaymentMethod(String payMethod) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_PAYMENT_METHOD, payMethod);
        edit.commit();
    }

    public static String getPaymentMethod() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_PAYMENT_METHOD, EMPTY_STRING);
        return value;
    }

    public static void setAppUpdateTime(long key) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putLong(KEY_APP_UPDATE_TIME, key);
        edit.commit();
    }

    public static long getAppUpdateTime() {
        SharedPreferences pref = getPreferences();
        long value = pref.getLong(KEY_APP_UPDATE_TIME, 0);
        return value;
    }

    public static void setErrorUploadDate(long key) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putLong(KEY_ERROR_UPLOAD_DATE, key);
        edit.commit();
    }

    /**
     * Zero until setErrorUploadDate stores a time.
     */
    public static long getErrorUploadDate() {
        SharedPreferences pref = getPreferences();
        long value = pref.getLong(KEY_ERROR_UPLOAD_DATE, 0);
        return value;
    }

    /**
     * Separate key from KEY_USER_NAME, so setUserName and setUserNameRecord never overwrite each
     * other.
     */
    public static String getUserNameRecord() {
        SharedPreferences pref = getPreferences();
        String userName = pref.getString(KEY_USER_NAME_RECORD, null);
        return userName;
    }

    public static void setUserNameRecord(String userName) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_USER_NAME_RECORD, userName);
        edit.commit();
    }

    public static void setShopNotiRecord(String value) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_SHOP_NOTI_RECORD, value);
        edit.commit();
    }

    public static String getShopNotiRecord() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_SHOP_NOTI_RECORD, null);
        return value;
    }

    // 设置 优惠数据
    public static void setShopActivities(String value) {
        // Holds the discount data as one string; its update time lives under a separate key set by
        // setLastUpdateShopActivities.
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_SHOP_ACTIVITIES, value);
        edit.commit();
    }

    // 获取 优惠数据
    public static String getShopActivities() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_SHOP_ACTIVITIES, null);
        return value;
    }

    // 设置 优惠数据 更新时间
    public static void setLastUpdateShopActivities(long key) {
        // Writing this leaves the stored activities untouched, and reading it gives 0 until first
        // set.
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putLong(KEY_LAST_UPDATE_SHOP_ACTIVITIES, key);
        edit.commit();
    }

    // 获取 优惠数据 更新时间
    public static long getLastUpdateShopActivities() {
        SharedPreferences pref = getPreferences();
        long value = pref.getLong(KEY_LAST_UPDATE_SHOP_ACTIVITIES, 0);
        return value;
    }

    public static boolean isCouponNewFlag() {
        SharedPreferences pref = getPreferences();
        // Defaults to false, the opposite of the first-bill and first-launch flags, which default
        // to true.
        boolean value = pref.getBoolean(KEY_COUPON_NEW_FLAG, false);
        return value;
    }

    /**
     * Commits right away, so the next isCouponNewFlag call on the shared instance sees the new
     * value.
     */
    public static void setCouponNewFlag(boolean flag) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putBoolean(KEY_COUPON_NEW_FLAG, flag);
        edit.commit();
    }

    public static void setFileDir(String value) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_FILE_DIR, value);
        edit.commit();
    }

    public static String getFileDir() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_FILE_DIR, EMPTY_STRING);
        return value;
    }

    /**
     * Single default invoice title string; the getter returns "" when none is set.
     */
    public static void setDefaultInvoiceHead(String value) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putString(KEY_DEFAULT_INVOICE_HEAD, value);
        edit.commit();
    }

    public static String getDefaultInvoiceHead() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString(KEY_DEFAULT_INVOICE_HEAD, EMPTY_STRING);
        return value;
    }

    public static void flushShopList(ArrayList<OrderOptions> list) {
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.commit();
    }

    /**
     * 设置第一次开开启
     */
    public static void setFirstLaunch(boolean b) {
        // Stored under the key ISFIRST, which isFirstLaunch reads back.
        SharedPreferences pref = getPreferences();
        Editor edit = pref.edit();
        edit.putBoolean(KEY_IS_FIRST_LAUNCH, b);
        edit.commit();
    }

    /**
     * 第一次开开启
     */
    public static boolean isFirstLaunch() {
        // True on a new install until setFirstLaunch(false) is committed.
        SharedPreferences pref = getPreferences();
        boolean isFirstBill = pref.getBoolean(KEY_IS_FIRST_LAUNCH, true);
        return isFirstBill;

    }

}
