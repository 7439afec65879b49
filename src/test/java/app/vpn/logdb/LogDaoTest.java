package app.vpn.logdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miderex.sdk.db.AppDatabase;
import com.miderex.sdk.db.entity.LogEntity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogDaoTest {

    @Test
    public void logRowIsStoredReadBackWithItsUploadUrlAndDeleted() throws Exception {
        ExecutorService io = Executors.newSingleThreadExecutor();
        LogDao dao = AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).logDao();
        io.submit(() -> dao.insertLog(new LogEntity("connOverview", "{\"u\":\"s1\"}"))).get();

        List<LogEntity> logs = io.submit(() -> dao.getLogs(10)).get();
        assertEquals(1, logs.size());
        assertEquals("{\"u\":\"s1\"}", logs.get(0).getBlock());
        assertEquals("https://api.sdk-gateway.example/sdk_v1/conn", logs.get(0).getUrl());

        io.submit(() -> dao.deleteLog(logs.get(0))).get();
        assertTrue(io.submit(() -> dao.getLogs(10)).get().isEmpty());
        io.shutdown();
    }
}
