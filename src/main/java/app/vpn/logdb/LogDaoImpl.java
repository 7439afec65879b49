/*
 * Implements LogDao with Room over the `Log` table, whose columns t_qq_3, t_qq_1 and t_qq_2 hold a
 * LogEntity's time, type and block. The constructor builds two statement adapters once; they turn
 * an entity into bound SQL for insert-or-replace and for delete by id. getLogs runs its own SELECT
 * and rebuilds entities from the cursor. Each method first asserts it is not inside a suspending
 * transaction and then opens its own transaction.
 */
package app.vpn.logdb;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.miderex.sdk.db.entity.LogEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method does its work after beginTransaction(). setTransactionSuccessful() is reached only
 * when that work returns, and endTransaction() always runs in finally.
 */
public final class LogDaoImpl extends LogDao {
    public final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfLogEntity;
    public final EntityInsertionAdapter __insertionAdapterOfLogEntity;
    /**
     * Every statement and transaction runs through this database; both adapters are built against
     * it.
     */
    public final RoomDatabase __room_db;

    public LogDaoImpl(RoomDatabase db) {
        this.__room_db = db;
        this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                LogEntity logEntity = (LogEntity) obj;
                // nullif(?, 0) in the query turns an id of 0 into NULL, and any other id is
                // written as given. OR REPLACE overwrites a row that clashes on a unique key.
                statement.bindLong(1, logEntity.getId());
                statement.bindLong(2, logEntity.getTime());
                // Nullable strings get an explicit bindNull rather than bindString; block below is
                // handled the same way.
                if (logEntity.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, logEntity.getType());
                }
                if (logEntity.getBlock() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, logEntity.getBlock());
                }
            }

            @Override
            public String createQuery() {
                // The four placeholders are bound in the order id, time, type, block, which
                // matches the column list.
                return "INSERT OR REPLACE INTO `Log`(`id`,`t_qq_3`,`t_qq_1`,`t_qq_2`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.__deletionAdapterOfLogEntity = new androidx.room.EntityDeletionOrUpdateAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                // Only the id is bound, so any entity carrying a matching id deletes that row,
                // whatever its other fields hold.
                statement.bindLong(1, ((LogEntity) obj).getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Log` WHERE `id` = ?";
            }
        };
    }

    @Override
    public void deleteLog(LogEntity logEntity) {
        this.__room_db.assertNotSuspendingTransaction();
        this.__room_db.beginTransaction();
        try {
            // The count of deleted rows is ignored, so deleting an id that is not stored is not an
            // error.
            this.__deletionAdapterOfLogEntity.handle(logEntity);
            this.__room_db.setTransactionSuccessful();
        } finally {
            this.__room_db.endTransaction();
        }
    }

    @Override
    public List<LogEntity> getLogs(int limit) {
        // The query is taken from Room's pool with one argument slot, which is why it is released
        // in the inner finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log LIMIT ?", 1);
        // getLogs(50) returns at most 50 rows; with no ORDER BY, which rows come back is not
        // fixed, and SQLite treats a negative limit as no limit.
        query.bindLong(1, limit);
        this.__room_db.assertNotSuspendingTransaction();
        this.__room_db.beginTransaction();
        try {
            // Passing false leaves the cursor uncopied, so rows are read directly from it inside
            // the open transaction.
            Cursor cursor = androidx.room.util.DBUtil.query(this.__room_db, query, false);
            try {
                // Each lookup throws IllegalArgumentException if its column is missing, before any
                // row is read.
                int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int timeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "t_qq_3");
                int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "t_qq_1");
                int blockIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "t_qq_2");
                // Sized from the cursor's row count, so the list does not grow while it fills.
                ArrayList<LogEntity> arrayList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // The constructor takes only type and block; id and time are set just after
                    // from their own columns.
                    LogEntity logEntity = new LogEntity(cursor.getString(typeIndex), cursor.getString(blockIndex));
                    logEntity.setId(cursor.getInt(idIndex));
                    logEntity.setTime(cursor.getLong(timeIndex));
                    arrayList.add(logEntity);
                }
                // setTransactionSuccessful() runs only after every row is read. A failure mid-read skips it, but endTransaction()
                // still runs.
                this.__room_db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // The cursor is closed before query.release(), even when reading a row throws.
                cursor.close();
                query.release();
            }
        } finally {
            this.__room_db.endTransaction();
        }
    }

    @Override
    public void insertLog(LogEntity logEntity) {
        this.__room_db.assertNotSuspendingTransaction();
        this.__room_db.beginTransaction();
        try {
            // The row id returned by the insert is not kept, so the caller's entity keeps its
            // original id, even 0.
            this.__insertionAdapterOfLogEntity.insert(logEntity);
            this.__room_db.setTransactionSuccessful();
        } finally {
            this.__room_db.endTransaction();
        }
    }
}
