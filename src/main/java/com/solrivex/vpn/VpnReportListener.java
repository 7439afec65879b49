/*
 * Turns VpnController events into "Connect" tracking reports, one session at a time.
 * onStartConnect resets the session and sends "start". Status 5 marks the session connected and
 * schedules an "ok" report, status 4 marks a failure, and data updates keep running upload and
 * download peaks. On connection close it sends "fail" if a failure was seen and "stop" otherwise,
 * with speed, usage and duration figures, then clears the outcome flags.
 */
package com.solrivex.vpn;

import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.utm.logging.Logger;
import com.solrivex.tool.utm.tracker.TrackerBuilder;
import com.solrivex.vpn.connect.ConnectStats;
import com.solrivex.vpn.connect.ServerData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class VpnReportListener implements VpnListener {
    /**
     * Epoch milliseconds, reset by onStartConnect and onPermissionChanged; while it is 0,
     * stayed_time is reported as 9000.
     */
    private long startTime;
    /**
     * Largest values seen in the secondary stats' startTime and endTime fields, which toMegabytes
     * treats as bytes; reset only in onStartConnect.
     */
    private long uploadPeak;
    private long downloadPeak;
    /**
     * Set by status 5 and cleared at start and after each close; decides fail_status and whether a
     * fail report includes speeds.
     */
    private boolean connected;
    /**
     * Set by status 4 and cleared after the next close report, which it turns into a fail report.
     */
    private boolean hadFailure;
    /**
     * Read only for the ConnectState running flag, which is reported as is_retry.
     */
    private final VpnControl vpnConnect;

    public VpnReportListener(VpnControl vpnConnect) {
        Intrinsics.checkNotNullParameter(vpnConnect, "vpnConnect");
        this.vpnConnect = vpnConnect;
    }

    private void addSpeedProperties(TrackerBuilder reportPropertyBuilder,
                                    ConnectStats vpnData) {
        // Peaks always have a value; a null total is put as null instead of going through
        // toMegabytes.
        reportPropertyBuilder.put("max_upload_speed", toMegabytes(Long.valueOf(uploadPeak)));
        reportPropertyBuilder.put("max_download_speed", toMegabytes(Long.valueOf(downloadPeak)));
        reportPropertyBuilder.put("total_download_data_usage",
                vpnData.getLastUpdate() != null ? toMegabytes(vpnData.getLastUpdate()) : null);
        reportPropertyBuilder.put("total_upload_data_usage",
                vpnData.getTimeout() != null ? toMegabytes(vpnData.getTimeout()) : null);
        ReportHelper.INSTANCE.addDuration(reportPropertyBuilder, vpnData);
    }

    private float toMegabytes(Long bytes) {
        if (bytes != null) {
            long value = bytes;
            // Divides twice by 1024 and rounds to two decimals; for example 1572864 gives 1.5, and
            // null gives 0.
            return Math.round((value / 1024f / 1024f) * 100f) / 100f;
        }
        return 0f;
    }

    private String statusName(int status) {
        // Names the close sequence number stored as retryCount; 11 is also the value on which
        // VpnController clears the stored permission.
        switch (status) {
            case 1:
                return "manual";
            case 2:
                return "change_server";
            case 11:
                return "no_permission";
            default:
                return "unusual";
        }
    }

    @Override
    public void onStartConnect() {
        VpnListener.VpnListenerDefaults.defaultStartConnect(this);
        // Peaks and connected state restart here, so they cover only the session that follows.
        startTime = System.currentTimeMillis();
        uploadPeak = 0;
        downloadPeak = 0;
        connected = false;
        // Mask 2 with a null block sends only ReportHelper's common properties, with source
        // "start".
        ReportHelper.report(ReportHelper.INSTANCE, "start", null, 2, null);
        Logger.info$default(Logger.instance, "VpnReportListener", "onVpnStartConnect", null, 4, null);
    }

    @Override
    public void onConnectionClosed(ConnectStats vpnData) {
        Intrinsics.checkNotNullParameter(vpnData, "vpnData");
        VpnListener.VpnListenerDefaults.defaultConnectionClosed(this, vpnData);
        Logger.info$default(Logger.instance, "VpnReportListener", "onConnectionClosed", null, 4, null);
        ReportHelper reportHelper = ReportHelper.INSTANCE;
        String action;
        final Function1 block;
        // Example: status 4 arrives, then the close, so a fail report is sent; the next close
        // without another status 4 sends stop.
        if (hadFailure) {
            action = "fail";
            // A Lambda of arity 1: the typed invoke does the work, and invoke(Object) casts and
            // returns Unit. It reads startTime and connected when sendReport runs it, which
            // happens before the flags below are cleared.
            final class FailReport extends Lambda implements Function1 {
                FailReport() {
                    super(1);
                }

                public final void invoke(TrackerBuilder it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    it.put("is_retry", vpnConnect.getVpnState().isRunning());
                    it.put("error",
                            NetworkInfoHelper.INSTANCE.isConnected(AppContext.INSTANCE.getApplication()) ?
                                    "unknown" : "no_network");
                    it.put("connect_stop_no", vpnData.getRetryCount());
                    // Milliseconds since the last start or permission change; for example, start
                    // at 10000 and close at 14000 gives 4000, and it is 9000 when never started.
                    it.put("stayed_time",
                            startTime == 0 ? 9000 : System.currentTimeMillis() - startTime);
                    String failStatus;
                    // Speeds are added only when status 5 was seen; a failure while still
                    // connecting reports no speeds.
                    if (connected) {
                        addSpeedProperties(it, vpnData);
                        failStatus = "connected";
                    } else {
                        failStatus = "connecting";
                    }
                    it.put("fail_status", failStatus);
                }

                @Override
                public Object invoke(Object arg) {
                    invoke((TrackerBuilder) arg);
                    return Unit.INSTANCE;
                }
            }
            block = new FailReport();
        } else {
            action = "stop";
            final class StopReport extends Lambda implements Function1 {
                StopReport() {
                    super(1);
                }

                public final void invoke(TrackerBuilder it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // A stop report always carries speeds and usage, whether or not status 5 was
                    // seen.
                    it.put("connect_stop_type", statusName(vpnData.getRetryCount()));
                    it.put("connect_stop_no", vpnData.getRetryCount());
                    addSpeedProperties(it, vpnData);
                }

                @Override
                public Object invoke(Object arg) {
                    invoke((TrackerBuilder) arg);
                    return Unit.INSTANCE;
                }
            }
            block = new StopReport();
        }
        reportHelper.sendReport(action, block);
        // Cleared after sending, but startTime and the peaks stay until the next onStartConnect.
        hadFailure = false;
        connected = false;
    }

    private void reportStayedTime() {
        // Runs 500 ms later on the main handler; startTime is read at that point, not when the
        // task is posted.
        AppContext.INSTANCE.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                final long start = startTime;
                final class OkReport extends Lambda implements Function1 {
                    OkReport() {
                        super(1);
                    }

                    public final void invoke(TrackerBuilder it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        it.put("is_retry", vpnConnect.getVpnState().isRunning());
                        it.put("stayed_time",
                                start == 0 ? 9000 : System.currentTimeMillis() - start - 500);
                    }

                    @Override
                    public Object invoke(Object arg) {
                        invoke((TrackerBuilder) arg);
                        return Unit.INSTANCE;
                    }
                }
                ReportHelper.INSTANCE.sendReport("ok", new OkReport());
            }
        }, 500);
    }

    @Override
    public void onDisconnecting() {
        VpnListener.VpnListenerDefaults.defaultDisconnecting(this);
    }

    @Override
    public void onServerError() {
        VpnListener.VpnListenerDefaults.defaultServerError(this);
        Logger.info$default(Logger.instance, "VpnReportListener", "onServerError", null, 4, null);
    }

    @Override
    public void onVpnDataUpdate(ConnectStats vpnData) {
        Intrinsics.checkNotNullParameter(vpnData, "vpnData");
        VpnListener.VpnListenerDefaults.defaultVpnDataUpdate(this, vpnData);
        // coerceAtLeast returns the larger value, so peaks only grow; for example, peak 200 and
        // update 150 leave 200, and a null field counts as 0.
        uploadPeak = kotlin.ranges.RangesKt.coerceAtLeast(vpnData.getStartTime() != null ? vpnData.getStartTime() : 0,
                uploadPeak);
        downloadPeak = kotlin.ranges.RangesKt.coerceAtLeast(vpnData.getEndTime() != null ? vpnData.getEndTime() : 0,
                downloadPeak);
    }

    @Override
    public void onPermissionChanged(boolean permission) {
        VpnListener.VpnListenerDefaults.defaultPermissionChanged(this, permission);
        Logger.info$default(Logger.instance, "VpnReportListener", "onSetPermissionStatus " + permission, null,
                4, null);
        // Moves the start of stayed_time to the moment the permission result arrives.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onServerSelected(ServerData server) {
        Intrinsics.checkNotNullParameter(server, "server");
        VpnListener.VpnListenerDefaults.defaultServerSelected(this, server);
    }

    @Override
    public void onStatusChanged(int status) {
        VpnListener.VpnListenerDefaults.defaultStatusChanged(this, status);
        Logger.info$default(Logger.instance, "VpnReportListener", "onStatusChanger " + status, null, 4, null);
        switch (status) {
            // Each status 5 event schedules its own ok report, so repeated 5s send repeated
            // reports.
            case 5:
                connected = true;
                reportStayedTime();
                break;
            case 4:
                hadFailure = true;
                break;
            default:
                break;
        }
    }
}
