/*
 * Keeps process-wide proxy state in static fields. A static initializer picks random loopback
 * ports and builds the shared ProxyConfig. Getters create File handles under SystemUtils' files
 * directory on first use and reuse them afterwards. A copy-on-write list of host rules is kept and
 * moved through its states by enable and refresh. All state is static, so callers going through
 * INSTANCE or instance see the same values. The Context passed to a file getter matters only on
 * the first call; later calls ignore it.
 */
package app.config;

import android.content.Context;

import app.system.util.SystemUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProxyEnv {

    public static final ProxyEnv INSTANCE = new ProxyEnv();
    /**
     * Assigned once by the static initializer at class load. getLocalSocks5Port reads it without a
     * null check.
     */
    public static ProxyConfig config;
    public static File sockPathFile;
    public static File protectFile;
    public static File analyseFile;
    public static File appPacketFile;
    public static File extraFile;
    /**
     * Loopback addresses with the chosen ports. config copies their host strings and ports, so
     * both describe the same listeners.
     */
    public static InetSocketAddress localSocket;
    public static InetSocketAddress domainSocket;
    public static InetSocketAddress usaSocket;


    public final int getLocalSocks5Port() {
        // Always the same value as localSocket.getPort(), because config was built from that
        // socket.
        return config.localSocks5Port;
    }

    /**
     * Uses double-checked lazy creation. The unlocked null test skips the lock once the field is
     * set, and the second test under the class lock stops two first callers from both building the
     * File. Only the parent directory is made; the file itself is not created here.
     */
    public final File getAnalyseFile(final Context context) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        if (analyseFile == null) {
            synchronized(ProxyEnv.class) {
                if (ProxyEnv.analyseFile == null) {
                    ProxyEnv.analyseFile = new File(SystemUtils.INSTANCE.getSafeFilesDir(context), "analyse");
                    final File analyseFile = ProxyEnv.analyseFile;
                    // The nested tests reduce to one case: when the parent is non-null and
                    // missing, mkdirs creates it, and a false result raises IOException. A null or
                    // existing parent needs nothing.
                    if (analyseFile.getParentFile() == null || !analyseFile.getParentFile().exists()) {
                        if (analyseFile.getParentFile() != null && !analyseFile.getParentFile().exists()) {
                            if (analyseFile.getParentFile() == null || !analyseFile.getParentFile().mkdirs()) {
                                throw new IOException("Can't crate file in " + analyseFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        final File analyseFile2 = ProxyEnv.analyseFile;
        Intrinsics.checkNotNull(analyseFile2);
        return analyseFile2;
    }

    /**
     * Follows the same lazy pattern as getAnalyseFile and returns the absolute path string. Any
     * failure, including the IOException from mkdirs, is passed through rethrow unchanged, so
     * callers can receive a checked exception this method does not declare.
     */
    public final String getSockPath(final Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            if (sockPathFile == null) {
                synchronized(ProxyEnv.class) {
                    if (sockPathFile == null) {
                        File sockPathFile = new File(SystemUtils.INSTANCE.getSafeFilesDir(context), "sock_path");
                        ProxyEnv.sockPathFile = sockPathFile;
                        if (sockPathFile.getParentFile() == null || !ProxyEnv.sockPathFile.getParentFile().exists()) {
                            if (sockPathFile.getParentFile() != null && !ProxyEnv.sockPathFile.getParentFile().exists()) {
                                if (sockPathFile.getParentFile() == null || !ProxyEnv.sockPathFile.getParentFile().mkdirs()) {
                                    throw new IOException("Can't crate file in " + ProxyEnv.sockPathFile.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
            final File file = ProxyEnv.sockPathFile;
            Intrinsics.checkNotNull(file);
            final String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getFdFile(context).absolutePath");
            return absolutePath;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Works like getSockPath but returns the File for "app_packet_path" itself.
     */
    public final File getAppPacketFile(final Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            if (appPacketFile == null) {
                synchronized(ProxyEnv.class) {
                    if (appPacketFile == null) {
                        File appPacketFile = new File(SystemUtils.INSTANCE.getSafeFilesDir(context), "app_packet_path");
                        ProxyEnv.appPacketFile = appPacketFile;
                        if (appPacketFile.getParentFile() == null || !ProxyEnv.appPacketFile.getParentFile().exists()) {
                            if (appPacketFile.getParentFile() != null && !ProxyEnv.appPacketFile.getParentFile().exists()) {
                                if (appPacketFile.getParentFile() == null || !ProxyEnv.appPacketFile.getParentFile().mkdirs()) {
                                    throw new IOException("Can't crate file in " + ProxyEnv.appPacketFile.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
            final File file = ProxyEnv.appPacketFile;
            Intrinsics.checkNotNull(file);
            return file;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final List<File> getFileList(final Context context) {
        // Not cached: each call asks SystemUtils for the list again.
        Intrinsics.checkNotNullParameter(context, "context");
        return SystemUtils.INSTANCE.getCandidateDirs(context);
    }

    /**
     * Follows the same lazy pattern as getAnalyseFile for "protect_path", and declares IOException
     * instead of rethrowing it.
     */
    public final File getProtectFile(final Context context) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        if (protectFile == null) {
            synchronized(ProxyEnv.class) {
                if (ProxyEnv.protectFile == null) {
                    ProxyEnv.protectFile = new File(SystemUtils.INSTANCE.getSafeFilesDir(context), "protect_path");
                    final File protectFile = ProxyEnv.protectFile;
                    if (protectFile.getParentFile() == null || !protectFile.getParentFile().exists()) {
                        if (protectFile.getParentFile() != null && !protectFile.getParentFile().exists()) {
                            if (protectFile.getParentFile() == null || !protectFile.getParentFile().mkdirs()) {
                                throw new IOException("Can't crate file in " + protectFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        final File protectFile2 = ProxyEnv.protectFile;
        Intrinsics.checkNotNull(protectFile2);
        return protectFile2;
    }


    /** The host-rule engine the service's binder drives (the same singleton). */
    public static final ProxyEnv instance = INSTANCE;
    /** Host routes learnt from DNS answers; state 0 off, 1 to enable, 2 on, 3 to disable. */
    public static final List<Rule> rules = new CopyOnWriteArrayList<>();
    /** 0: listed hosts bypass the proxy; 1: only listed hosts pass through it. */
    public static volatile int mode;

    /**
     * Only state changes after construction. It is volatile, so a change made on one thread is
     * seen by readers on other threads. Rule keeps identity equality, so removing a rule from the
     * list removes that exact instance.
     */
    public static final class Rule {
        public final String host;
        public final String ip;
        public final long ttl;
        public final boolean bypassed;
        public volatile int state;

        public Rule(String host, String ip, long ttl, boolean bypassed, int state) {
            this.host = host;
            this.ip = ip;
            this.ttl = ttl;
            this.bypassed = bypassed;
            this.state = state;
        }
    }

    /** Rules of the host and of its subdomains. */
    public final List<Rule> findRules(String host) {
        // A rule matches on the whole name or on a dot-bounded suffix. For host "example.com", the
        // rules "example.com" and "a.example.com" match, but "myexample.com" does not.
        List<Rule> found = new java.util.ArrayList<>();
        for (Rule rule : rules) {
            if (rule.host.equals(host) || rule.host.endsWith("." + host)) {
                found.add(rule);
            }
        }
        return found;
    }

    /** Marks a rule to be enabled; false when it is on or already pending. */
    public final boolean enable(Rule rule) {
        // State 3 (to disable) goes straight back to 1, which cancels a pending disable before any
        // refresh has applied it.
        if (rule.state == 0 || rule.state == 3) {
            rule.state = 1;
            return true;
        }
        return false;
    }

    public final void refresh() {
        // Same as refresh(false, 0).
        refresh(false);
    }

    public final void refresh(boolean force) {
        refresh(force, 0);
    }

    /** Applies pending rules: to-enable become on, to-disable become off (forced: every rule is re-applied). */
    public final void refresh(boolean force, int timeOut) {
        // Iterates a snapshot of the copy-on-write list, so rules added or removed during the pass
        // are seen only at the next refresh. For example, states [1, 3, 0, 2] become [2, 0, 0, 2].
        // States 0 and 2 keep their values, and with force a rule at 2 is simply written 2 again.
        for (Rule rule : rules) {
            if (rule.state == 1 || (force && rule.state == 2)) {
                rule.state = 2;
            } else if (rule.state == 3) {
                rule.state = 0;
            }
        }
    }

    public final void setMode(int mode) {
        // The field is volatile, so other threads see the new mode on their next read.
        ProxyEnv.mode = mode;
    }

    public final void removeHost(String host) {
        // Removing while iterating is allowed because the copy-on-write iterator walks a snapshot.
        // Only exact host matches are removed, unlike findRules, so subdomain rules stay.
        for (Rule rule : rules) {
            if (rule.host.equals(host)) {
                rules.remove(rule);
            }
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(t); the method never
        // returns normally.
        throw (T) thrown;
    }

    // Picks random local ports for the SOCKS5, DNS and US SOCKS5 listeners.
    static {
        final Random.Default companion = Random.Default;
        // nextInt(700) yields 0 to 699, so the SOCKS5 port falls in 1300 to 1999.
        final int nextInt = companion.nextInt(700);
        final int n = 1300;
        ProxyEnv.localSocket = new InetSocketAddress("127.0.0.1", nextInt + n);
        final int nextInt2 = companion.nextInt(700);
        // The DNS port falls in 5300 to 5999, which never meets the other two ranges.
        final int n2 = 5300;
        ProxyEnv.domainSocket = new InetSocketAddress("127.0.0.1", nextInt2 + n2);
        int nextInt3 = companion.nextInt(700);
        final int n3 = 1893;
        // The US range, 1893 to 2592, overlaps the SOCKS5 range at 1893 to 1999, so the US port is
        // redrawn until it differs from the SOCKS5 port. For example, a SOCKS5 draw of 600 gives
        // 1900, and a US draw of 7, which also gives 1900, is rejected.
        while (nextInt3 + n3 == nextInt + n) {
            nextInt3 = companion.nextInt(700);
        }
        ProxyEnv.usaSocket = new InetSocketAddress("127.0.0.1", nextInt3 + n3);
        final String hostString = ProxyEnv.localSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(hostString, "localSocket.hostString");
        final int port = ProxyEnv.localSocket.getPort();
        final String hostString2 = ProxyEnv.domainSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(hostString2, "domainSocket.hostString");
        final int port2 = ProxyEnv.domainSocket.getPort();
        final String hostString3 = ProxyEnv.usaSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(hostString3, "usaSocket.hostString");
        final int port3 = ProxyEnv.usaSocket.getPort();
        // The tun and VPN address strings are fixed literals; only the three ports vary between
        // runs.
        ProxyEnv.config = new ProxyConfig(hostString, port, hostString2, port2, "172.19.0.2", "172.19.0.1", "10.20.211.1", hostString3, port3);
    }
}
