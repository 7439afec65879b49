/*
 * Declares three operations on stored log rows: insert one entity, delete one entity, and read at
 * most limit rows.
 */
package app.vpn.logdb;

import com.miderex.sdk.db.entity.LogEntity;

import java.util.List;

public abstract class LogDao {
    public abstract void deleteLog(LogEntity logEntity);

    public abstract List<LogEntity> getLogs(int limit);

    public abstract void insertLog(LogEntity logEntity);
}
