package app.vpn.logdb;

import android.database.Cursor;

import androidx.room.c;
import androidx.room.j_2;
import androidx.room.m_2;

import com.miderex.sdk.db.entity.LogEntity;

import e.i.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method does its work after c(). q() is reached only when that work returns, and g() always
 * runs in finally.
 */
public final class LogDaoImpl extends LogDao {
    public final androidx.room.b __deletionAdapterOfLogEntity;
    public final c __insertionAdapterOfLogEntity;
    public final j_2 __room_db;

    public LogDaoImpl(j_2 db) {
        this.__room_db = db;
        this.__insertionAdapterOfLogEntity = new c(db) {
            @Override
            public void g(f_2 statement, Object obj) {
                LogEntity logEntity = (LogEntity) obj;
                statement.O(1, logEntity.getId());
                statement.O(2, logEntity.getTime());
                // A null type or block takes the other branch, so a null is never passed as a
                // value.
                if (logEntity.getType() == null) {
                    statement.m0(3);
                } else {
                    statement.q(3, logEntity.getType());
                }
                if (logEntity.getBlock() == null) {
                    statement.m0(4);
                } else {
                    statement.q(4, logEntity.getBlock());
                }
            }

            @Override
            public String d() {
                // nullif turns an id of 0 into NULL. OR REPLACE overwrites an existing row whose
                // key conflicts.
                return "INSERT OR REPLACE INTO `Log`(`id`,`t_qq_3`,`t_qq_1`,`t_qq_2`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.__deletionAdapterOfLogEntity = new androidx.room.b(db) {
            @Override
            public void g(f_2 statement, Object obj) {
                statement.O(1, ((LogEntity) obj).getId());
            }

            @Override
            public String d() {
                return "DELETE FROM `Log` WHERE `id` = ?";
            }
        };
    }

    @Override
    public void deleteLog(LogEntity logEntity) {
        this.__room_db.b();
        this.__room_db.c();
        try {
            this.__deletionAdapterOfLogEntity.h(logEntity);
            this.__room_db.q();
        } finally {
            this.__room_db.g();
        }
    }

    @Override
    public List<LogEntity> getLogs(int limit) {
        // There is no ORDER BY, so SQLite decides which rows fill the limit. A negative limit
        // returns all rows.
        m_2 query = m_2.g("SELECT * FROM log LIMIT ?", 1);
        query.O(1, limit);
        this.__room_db.b();
        this.__room_db.c();
        try {
            Cursor cursor = androidx.room.q.b.b(this.__room_db, query, false);
            try {
                int idIndex = androidx.room.q.a.b(cursor, "id");
                int timeIndex = androidx.room.q.a.b(cursor, "t_qq_3");
                int typeIndex = androidx.room.q.a.b(cursor, "t_qq_1");
                int blockIndex = androidx.room.q.a.b(cursor, "t_qq_2");
                // The list is sized to the row count so it never has to grow.
                ArrayList<LogEntity> arrayList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Type and block go in the constructor, while id and time are set afterwards.
                    LogEntity logEntity = new LogEntity(cursor.getString(typeIndex), cursor.getString(blockIndex));
                    logEntity.setId(cursor.getInt(idIndex));
                    logEntity.setTime(cursor.getLong(timeIndex));
                    arrayList.add(logEntity);
                }
                // q() runs only after every row is read. A failure mid-read skips it, but g()
                // still runs.
                this.__room_db.q();
                return arrayList;
            } finally {
                // The cursor is closed before query.k(), even when reading a row throws.
                cursor.close();
                query.k();
            }
        } finally {
            this.__room_db.g();
        }
    }

    @Override
    public void insertLog(LogEntity logEntity) {
        this.__room_db.b();
        this.__room_db.c();
        try {
            this.__insertionAdapterOfLogEntity.h(logEntity);
            this.__room_db.q();
        } finally {
            this.__room_db.g();
        }
    }
}
