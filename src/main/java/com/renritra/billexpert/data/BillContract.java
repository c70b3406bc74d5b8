/*
 * Defines the names that the app's content provider and its callers share for three tables:
 * temporary file-download state, notification records and user order records. Each nested class
 * pairs one content URI, built on the same authority, with its table name, its column names and
 * the MIME types for many rows and for a single row. Each also inherits the _ID and _COUNT column
 * names from BaseColumns. The classes hold constants only.
 */
package com.renritra.billexpert.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据表格
 */
public class BillContract {

    /**
     * Authority segment of every CONTENT_URI below; a ContentResolver only reaches the provider
     * registered under exactly this string, so changing it here alone breaks every URI.
     */
    public static final String PROVIDER_AUTHORITY = "com.renritra.jiaxinglife.provider.bill";

    /**
     * 用于存储文件下载临时参数
     */
    public static final class FileDownlogContract implements BaseColumns {
        /**
         * Private constructors keep these constant holders from being instantiated.
         */
        private FileDownlogContract() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + PROVIDER_AUTHORITY + "/file_downlog");
        /**
         * Android MIME convention: the dir type describes a result of many rows, the item type a
         * single row addressed by its id.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.renritra.jiaxinglife.data.file_downlog";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.renritra.jiaxinglife.data.file_downlog";
        public static final String TABLE_NAME = "file_downlog";

        public static final String COLUMN_DOWN_PATH = "down_path";
        public static final String COLUMN_THREAD_ID = "thread_id";
        public static final String COLUMN_DOWN_LENGTH = "down_length";
    }

    /**
     * 用于存储消息通知
     */
    public static final class NoticeRecordContract implements BaseColumns {
        /**
         * Ordering clause on the date column, newest first.
         */
        public static final String SORT_ORDER_DEFAULT = "date DESC";
        private NoticeRecordContract() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + PROVIDER_AUTHORITY + "/notice_record");

        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_READ = "read";

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.renritra.jiaxinglife.data.notice_record";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.renritra.jiaxinglife.data.notice_record";
        public static final String TABLE_NAME = "notice_record";
        public static final String DEFAULT_EMPTY = "";
    }

    /**
     * 用于存储用户账户数据
     */
    public static final class UserDataContract implements BaseColumns {
        /**
         * Same newest-first ordering as for notices, on this table's own date column.
         */
        public static final String SORT_ORDER_DEFAULT = "date DESC";

        private UserDataContract() {
        }

        /**
         * Path segment userdata matches TABLE_NAME, as in the other two contracts.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + PROVIDER_AUTHORITY + "/userdata");;

        public static final String COLUMN_ORDER_ID = "order_id";// 订单流水号
        public static final String COLUMN_TOTAL_PAY = "total_pay";// 应付
        public static final String COLUMN_GOODS_CONTENT = "goods_content";// 交易概要
        public static final String COLUMN_DATE = "date";// 日期
        public static final String COLUMN_ORDER_STATE = "order_state";// 订单状态
        public static final String COLUMN_ORDER_PAY = "order_pay";// 实际支付
        public static final String COLUMN_ORDER_PREFER_FEE = "order_prefer_fee";// 优惠总额
        public static final String COLUMN_SHOP_ID = "shop_id";// 商户流水号
        public static final String COLUMN_SHOP_ENTITY_ID = "shop_entity_id";// 商户实体流水号
        public static final String COLUMN_SHOP_LOGO = "shop_logo";// 商户logo
        public static final String COLUMN_MAX_GOODS = "max_goods";// 代理下的参与促销的商品最大的商品。
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_SHOP_NAME = "shop_name";

        public static final String COLUMN_SHOP_BLUETOOTH_ID = "shop_bluetoothid";// 商户蓝牙流水号

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.renritra.jiaxinglife.data.userdata";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.renritra.jiaxinglife.data.userdata";
        public static final String TABLE_NAME = "userdata";
        public static final String DEFAULT_EMPTY = "";
    }
}
