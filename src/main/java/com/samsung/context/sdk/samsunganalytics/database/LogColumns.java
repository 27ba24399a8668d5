/*
 * Names the SQLite table and columns for stored logs; the _ID column comes from BaseColumns.
 */
package com.samsung.context.sdk.samsunganalytics.database;

import android.provider.BaseColumns;

public class LogColumns implements BaseColumns {
    public static final String TABLE_LOGS = "logs";

    public static final String COLUMN_TIMESTAMP = "timestamp";

    public static final String COLUMN_DATA      = "data";
}
