/*
 * Launches the bundled native executable libabcd.so through the process pool, with a command line
 * built from the proxy settings and ProxyEnv. start assembles a base argument list and then
 * appends optional flags and plugin options, chosen by the proxy's boolean fields. It ends with
 * the --local-acl value and hands the list to startProcess. The local address and port come from
 * the localUSSocks5 settings.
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

public final class TunnelProcessStarter {
    public final Context context;
    public final ProcessPool processPool;
    public final ProxyConfig proxy;

    public TunnelProcessStarter(Context context, ProcessPool processPool, ProxyConfig proxyConfig) {
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxyConfig;
    }

    public void start() throws IOException {
        // The executable's absolute path must come first. A null host, password or method becomes
        // an empty string, so each flag still has a value. arrayListOf returns a mutable list,
        // which the appends below need.
        ArrayList args2 = CollectionsKt.arrayListOf(new String[]{new File(this.context.getApplicationInfo().nativeLibraryDir, "libabcd.so").getAbsolutePath(), "-p", String.valueOf(this.proxy.getPort()), "-s", this.proxy.getHost() != null ? this.proxy.getHost() : "", "-k", this.proxy.getPassword() != null ? this.proxy.getPassword() : "", "-m", this.proxy.getMethod() != null ? this.proxy.getMethod() : "", "-b", ProxyEnv.config.localUSSocks5Address, "-l", String.valueOf(ProxyEnv.config.localUSSocks5Port), "-t", "60", "-u", "-S", ProxyEnv.INSTANCE.getAnalyseFile(this.context).getAbsolutePath(), "--protect_path", ProxyEnv.INSTANCE.getProtectFile(this.context).getAbsolutePath(), "-V", "-D", "--mtu", String.valueOf(1500)});
        if (this.proxy.useOFlag) {
            args2.add("-O");
        }
        // If both plugin flags are set, two --plugin/--plugin-opts pairs are added, libff.so's
        // first.
        if (this.proxy.useFfPlugin) {
            args2.add("--plugin");
            args2.add(new File(this.context.getApplicationInfo().nativeLibraryDir, "libff.so").getAbsolutePath());
            args2.add("--plugin-opts");
            args2.add(this.proxy.ffPluginOptions);
        }
        if (this.proxy.useVvPlugin) {
            args2.add("--plugin");
            args2.add(new File(this.context.getApplicationInfo().nativeLibraryDir, "libvv.so").getAbsolutePath());
            args2.add("--plugin-opts");
            args2.add(this.proxy.vvPluginOptions);
        }
        args2.add("--local-acl");
        args2.add(String.valueOf(BaseVpnService.usePassHost ? 1 : 0));
        // The name is "libabcd.so" followed by 2, giving "libabcd.so2", which differs from the
        // name TunnelProcessStarterLegacy passes.
        this.processPool.startProcess(new StringBuilder().append("libabcd.so").append(2).toString(), args2, this.context, null);
    }
}
