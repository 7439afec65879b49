package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's part: binding one of the app's own services, the system creates the service once, binds it and hands its
 * binder to the connection on the main thread. Robolectric binds nothing by itself (it answers a null name and binder).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowServiceBinding extends ShadowContextImpl {
    private static final Map<Application, Map<ComponentName, IBinder>> bound = new WeakHashMap<>();
    @RealObject
    private Context context;

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(context.getPackageName())) {
            return super.bindService(intent, connection, flags);
        }
        Class<? extends Service> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
        // the system creates the service and connects on the main thread, whichever thread binds
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<ComponentName, IBinder> services = bound.computeIfAbsent(RuntimeEnvironment.getApplication(), app -> new HashMap<>());
            IBinder binder = services.get(component);
            if (binder == null) {
                binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
                services.put(component, binder);
            }
            connection.onServiceConnected(component, binder);
        });
        return true;
    }
}
