/*
 * Concrete Room database for AppDatabase. f wraps a RoomOpenHelper delegate around the given
 * configuration, and the delegate's hooks create, validate and open the Log table as SQLite opens
 * the file. Callbacks in list g are notified on create and on open. The class also supplies an
 * invalidation tracker for Log and a lazily built LogDao.
 */
package com.miderex.sdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.vpn.logdb.LogDao;
import app.vpn.core.db.log.LogDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile LogDao _logDao;

  @Override
  public SupportSQLiteOpenHelper f(DatabaseConfiguration configuration) {
    // The delegate gets 1 as its schema version; the first hash string after it is the same value
    // the create step writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // Creates Log with an autoincrement id and three NOT NULL columns, then records the
        // identity hash under row id 42 so a later open can compare against it.
        _db.p("CREATE TABLE IF NOT EXISTS `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `t_qq_3` INTEGER NOT NULL, `t_qq_1` TEXT NOT NULL, `t_qq_2` TEXT NOT NULL)");
        _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a17a6c02e5e43d1d025e3f1725361202\")");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Only Log is dropped; room_master_table stays, and the create step's INSERT OR REPLACE
        // overwrites its row.
        _db.p("DROP TABLE IF EXISTS `Log`");
      }

      @Override
      public void c(SupportSQLiteDatabase _db) {
        if (g != null) {
          for (int _i = 0, _size = g.size(); _i < _size; _i++) {
            g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        a_4 = _db;
        m(_db);
        if (g != null) {
          for (int _i = 0, _size = g.size(); _i < _size; _i++) {
            g.get(_i).b(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void g(SupportSQLiteDatabase _db) {
        // Expected schema: each Column carries its name, SQL type, NOT NULL flag and primary-key
        // position, so only id has position 1; no foreign keys or indices are expected.
        final HashMap<String, TableInfo.Column> _columnsLog = new HashMap<String, TableInfo.Column>(4);
        _columnsLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLog.put("t_qq_3", new TableInfo.Column("t_qq_3", "INTEGER", true, 0));
        _columnsLog.put("t_qq_1", new TableInfo.Column("t_qq_1", "TEXT", true, 0));
        _columnsLog.put("t_qq_2", new TableInfo.Column("t_qq_2", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLog = new TableInfo("Log", _columnsLog, _foreignKeysLog, _indicesLog);
        final TableInfo _existingLog = TableInfo.read(_db, "Log");
        // Any difference from the table read from disk, such as a missing or retyped column,
        // throws with both descriptions and stops the open.
        if (! _infoLog.equals(_existingLog)) {
          throw new IllegalStateException("Migration didn't properly handle Log(com.miderex.sdk.db.entity.LogEntity).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
      }
    }, "a17a6c02e5e43d1d025e3f1725361202", "779df18a92fab47fa256593e78f65539");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.b)
        .name(configuration.c)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Log is tracked, with no shadow tables or views, so only changes to Log reach observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Log");
  }

  @Override
  public LogDao logDao() {
    // Double-checked creation: _logDao is volatile, so the unlocked read sees a fully built DAO,
    // and at most one LogDao_Impl is made per database.
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDao_Impl(this);
        }
        return _logDao;
      }
    }
  }
}
