/*
 * Stores typed key-value pairs through a content provider with the fixed authority
 * "com.analytics.data.80" and the path analytics_data, so values are read and written through the
 * provider rather than a local file. A single instance is created lazily, and the declared
 * provider authority is checked when it is built. Each put writes three columns: key, value and a
 * type tag. Each getter queries by key, reads only the first matching row, and returns its value
 * only when the type tag matches that getter. Failures never reach callers: reads print a stack
 * trace and return the default, and writes are dropped silently.
 */
package com.common.sdk.base.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.common.sdk.base.util.DeviceUtils;

/**
 * 使用ContentProvider实现sharedpreference存取数据
 */
public class AnalyticsDataManager {

    private Context context;

    private static AnalyticsDataManager instance;

    /**
     * Accepts "1" as well as "true", so both an integer-style 1 and the text true count as true;
     * null, "0", "false" and any other text give false.
     */
    private boolean parseBoolean(String value) {

        return value != null && (value.equals("1") || value.equals("true"));

    }

    /**
     * Checks only when DeviceUtils returns a non-empty authority. The literal "not set" is
     * rejected with a missing-provider message, and any other value that differs from the fixed
     * authority is rejected because every query and insert below hard-codes that authority. An
     * empty result skips both checks.
     */
    private AnalyticsDataManager(Context context) {
        this.context = context;
        String authorities = DeviceUtils.getProviderAuthority(context);
        if (!TextUtils.isEmpty(authorities)) {
            if (authorities.equals("not set")) {

                throw new IllegalArgumentException("com.common.sdk.base.data.MyContentProvider not found in AndroidManifest.xml, please read the doc again.");

            } else if (!authorities.equals("com.analytics.data.80")) {

                throw new IllegalArgumentException("Authorities of MyContentProvider in AndroidManifest.xml is wrong, please change " + authorities + " to com.analytics.data.80");

            }
        }
    }

    /**
     * Lazy singleton with double-checked locking: only the context from the first successful call
     * is kept, and later calls return that instance whatever context they pass. If the constructor
     * throws IllegalArgumentException, instance stays null and the next call tries again.
     */
    public static AnalyticsDataManager getManager(Context context) {
        if (instance == null) {
            synchronized (AnalyticsDataManager.class) {
                if (null == instance) {
                    instance = new AnalyticsDataManager(context);
                }

            }
        }
        return instance;
    }

    /**
     * Returns true when the query yields at least one row for the key, whatever its type tag; a
     * null cursor or any exception gives false. The finally block closes the cursor on every path,
     * including the early returns.
     */
    public boolean contains(String key) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.analytics.data.80/analytics_data");
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, "key=?", new String[]{key}, null);
            if ((cursor != null) && cursor.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * The type tag must be exactly "Boolean". On a mismatch the throw below is caught by this
     * method's own catch and ret stays defValue, so getBoolean("k", false) on a key saved with
     * put("k", 5) returns false. The break limits the read to the first row, and a missing key
     * never enters the loop.
     */
    public boolean getBoolean(String key, boolean defValue) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.analytics.data.80/analytics_data");
        Cursor cursor = null;
        boolean ret = defValue;
        try {
            cursor = resolver.query(uri, null, "key=?", new String[]{key}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    if ("Boolean".equals(type)) {
                        String strValue = cursor.getString(cursor.getColumnIndex("value"));
                        ret = parseBoolean(strValue);
                    } else {
                        throw new IllegalArgumentException("数据类型错误");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Follows the same flow as getBoolean with the tag "Integer". cursor.getInt reads the value
     * column directly, and any other tag returns defValue after a printed stack trace.
     */
    public int getInt(String key, int defValue) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.analytics.data.80/analytics_data");
        Cursor cursor = null;
        int ret = defValue;
        try {
            cursor = resolver.query(uri, null, "key=?", new String[]{key}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    if ("Integer".equals(type)) {
                        ret = cursor.getInt(cursor.getColumnIndex("value"));
                    } else {
                        throw new IllegalArgumentException("数据类型错误");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * The tag must be "Long": after put("t", 5L), getLong("t", 0) returns 5, while getInt("t", 0)
     * on the same key returns 0 because the tag is "Long", not "Integer".
     */
    public long getLong(String key, long defValue) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.analytics.data.80/analytics_data");
        Cursor cursor = null;
        long ret = defValue;
        try {
            cursor = resolver.query(uri, null, "key=?", new String[]{key}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    if ("Long".equals(type)) {
                        ret = cursor.getLong(cursor.getColumnIndex("value"));
                    } else {
                        throw new IllegalArgumentException("数据类型错误");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;

    }

    /**
     * The tag must be "String". A matching row whose stored value is null returns null rather than
     * defValue, since only a missing row or a tag mismatch keeps the default.
     */
    public String getString(String key, String defValue) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.analytics.data.80/analytics_data");
        Cursor cursor = null;
        String ret = defValue;
        try {
            cursor = resolver.query(uri, null, "key=?", new String[]{key}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    if ("String".equals(type)) {
                        ret = cursor.getString(cursor.getColumnIndex("value"));
                    } else {
                        throw new IllegalArgumentException("数据类型错误");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Goes through the provider's insert, which updates the existing row when the key is already
     * present, so each put replaces both the value and the type tag. After put("k", "x") then
     * put("k", true), getString("k", d) returns d. Any exception is discarded.
     */
    public void put(String key, Boolean value) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            values.put("type", "Boolean");
            context.getContentResolver().insert(Uri.parse("content://com.analytics.data.80/analytics_data"), values);
        } catch (Exception e) {
        }
    }

    /**
     * Tags the row "Integer", the only tag getInt reads back; failures are discarded.
     */
    public void put(String key, Integer value) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            values.put("type", "Integer");
            context.getContentResolver().insert(Uri.parse("content://com.analytics.data.80/analytics_data"), values);
        } catch (Exception e) {
        }
    }

    public void put(String key, Long value) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            values.put("type", "Long");
            context.getContentResolver().insert(Uri.parse("content://com.analytics.data.80/analytics_data"), values);
        } catch (Exception e) {
        }
    }

    /**
     * Tags the row "String" for getString; a null value still writes a row with that tag.
     */
    public void put(String key, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            values.put("type", "String");
            context.getContentResolver().insert(Uri.parse("content://com.analytics.data.80/analytics_data"), values);
        } catch (Exception e) {
        }
    }

}
