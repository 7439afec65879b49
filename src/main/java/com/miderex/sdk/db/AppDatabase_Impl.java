/*
 * Concrete Room database for AppDatabase. createOpenHelper wraps a RoomOpenHelper delegate around the given
 * configuration, and the delegate's hooks create, validate and open the Log table as SQLite opens
 * the file. Callbacks in list mCallbacks are notified on create and on open. The class also supplies an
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
import app.vpn.logdb.LogDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile LogDao _logDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets 1 as its schema version; the first hash string after it is the same value
    // the create step writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates Log with an autoincrement id and three NOT NULL columns, then records the
        // identity hash under row id 42 so a later open can compare against it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `t_qq_3` INTEGER NOT NULL, `t_qq_1` TEXT NOT NULL, `t_qq_2` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a17a6c02e5e43d1d025e3f1725361202\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only Log is dropped; room_master_table stays, and the create step's INSERT OR REPLACE
        // overwrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `Log`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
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
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Log is tracked, with no shadow tables or views, so only changes to Log reach observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Log");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Log`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LogDao logDao() {
    // Double-checked creation: _logDao is volatile, so the unlocked read sees a fully built DAO,
    // and at most one LogDaoImpl is made per database.
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDaoImpl(this);
        }
        return _logDao;
      }
    }
  }
}
