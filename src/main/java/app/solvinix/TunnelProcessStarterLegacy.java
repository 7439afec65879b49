/*
 * Launches the native executable libabcd.so with the same argument layout as TunnelProcessStarter.
 * It differs in three ways: the local address and port come from ProxyEnv's localSocks5 settings,
 * the process is registered under the plain name libabcd.so, and the --local-acl value is written
 * directly as text. As in TunnelProcessStarter, optional -O and plugin arguments follow the base
 * list, and --local-acl closes it.
 */
package app.solvinix;

import android.content.Context;

import app.config.ProxyEnv;
import app.guard.ProcessPool;
import com.miderex.core.BaseVpnService;
import com.miderex.core.proxy.ProxyConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class TunnelProcessStarterLegacy {
    public final Context context;
    public final ProcessPool processPool;
    public final ProxyConfig proxy;

    public TunnelProcessStarterLegacy(Context context, ProcessPool processPool, ProxyConfig proxyConfig) {
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxyConfig;
    }


    public void start() throws IOException {
        // The executable's path leads the list. A null host, password or method is replaced with
        // an empty string, so no flag loses its value. The list stays mutable for the appends
        // below.
        ArrayList args2 = CollectionsKt.arrayListOf(new String[]{new File(this.context.getApplicationInfo().nativeLibraryDir, "libabcd.so").getAbsolutePath(), "-p", String.valueOf(this.proxy.getPort()), "-s", this.proxy.getHost() != null ? this.proxy.getHost() : "", "-k", this.proxy.getPassword() != null ? this.proxy.getPassword() : "", "-m", this.proxy.getMethod() != null ? this.proxy.getMethod() : "", "-b", ProxyEnv.config.localSocks5Address, "-l", String.valueOf(ProxyEnv.config.localSocks5Port), "-t", "60", "-u", "-S", ProxyEnv.INSTANCE.getAnalyseFile(this.context).getAbsolutePath(), "--protect_path", ProxyEnv.INSTANCE.getProtectFile(this.context).getAbsolutePath(), "-V", "-D", "--mtu", String.valueOf(1500)});
        if (this.proxy.useOFlag) {
            args2.add("-O");
        }
        if (this.proxy.useFfPlugin) {
            args2.add("--plugin");
            args2.add(new File(this.context.getApplicationInfo().nativeLibraryDir, "libff.so").getAbsolutePath());
            args2.add("--plugin-opts");
            args2.add(this.proxy.ffPluginOptions);
        }
        // When both plugin flags are set, both pairs are appended, libff.so's pair first.
        if (this.proxy.useVvPlugin) {
            args2.add("--plugin");
            args2.add(new File(this.context.getApplicationInfo().nativeLibraryDir, "libvv.so").getAbsolutePath());
            args2.add("--plugin-opts");
            args2.add(this.proxy.vvPluginOptions);
        }
        args2.add("--local-acl");
        // Writes "1" or "0" directly, the same text TunnelProcessStarter gets from
        // String.valueOf(1) or String.valueOf(0).
        args2.add(BaseVpnService.usePassHost ? "1" : "0");
        this.processPool.startProcess("libabcd.so", args2, this.context, null);

    }
}
