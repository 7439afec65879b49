/*
 * Room database for a single Log table, reached only through the Companion singleton. getDatabase
 * builds the instance once, using double-checked locking on the class. It then checks whether the
 * database file already exists on disk and, if it does, posts true to the databaseReady LiveData.
 */
package com.miderex.sdk.db;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.vpn.logdb.LogDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract LogDao logDao();

    private void notifyDatabaseReady() {
        databaseReady.postValue(Boolean.TRUE);
    }

    /**
     * 如果数据库文件存在，发送通知外部数据库准备好了
     */
    private void checkVpnDatabase(Context context) {
        if (context.getDatabasePath("com.barbour.sdk.vpn").exists()) notifyDatabaseReady();
    }

    // 当前数据库文件是否准备好
    private final MutableLiveData<Boolean> databaseReady = new MutableLiveData<>();

    private static volatile AppDatabase INSTANCE;

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * Builds against the same file name that checkVpnDatabase probes, and registers
         * AppDatabaseCreateCallback; the builder's result from d() is cast to AppDatabase.
         */
        private AppDatabase buildDatabase(Context context) {
            return (AppDatabase) Room.databaseBuilder(
                    context,
                    AppDatabase.class,
                    "com.barbour.sdk.vpn"
            ).addCallback(new AppDatabaseCreateCallback())
                    .build();
        }

        public static AppDatabase getDatabase(Context context) {
            if (INSTANCE == null) {
                synchronized (AppDatabase.class) {
                    if (INSTANCE == null) {
                        // The application context is used for both calls, so the singleton never
                        // holds on to the caller's own context.
                        INSTANCE = Companion.buildDatabase(context.getApplicationContext());
                        INSTANCE.checkVpnDatabase(context.getApplicationContext());
                    }
                }
            }
            return INSTANCE;
        }
    }

}
