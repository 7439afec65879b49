/*
 * Room database callback whose only override, onCreate, passes straight through to the base class.
 */
package com.miderex.sdk.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AppDatabaseCreateCallback extends RoomDatabase.Callback {

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        super.onCreate(db);
    }

}
