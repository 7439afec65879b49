package com.miderex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Four counters of a running connection, as the traffic monitor reports them: when counting
 * started, bytes sent, bytes received, and when they were last updated. The notification
 * (AppVpnService) and the connected screen (VpnRepository.onDisconnected) show connectTime as
 * upstream and handshakeTime as downstream.
 */
public class ConnectTiming implements Parcelable {
    public long startTime;
    public long connectTime;
    public long handshakeTime;
    public long finishTime;

    public ConnectTiming(long startTime, long connectTime, long handshakeTime, long finishTime) {
        this.startTime = startTime;
        this.connectTime = connectTime;
        this.handshakeTime = handshakeTime;
        this.finishTime = finishTime;
    }

    protected ConnectTiming(Parcel in) {
        this(in.readLong(), in.readLong(), in.readLong(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(connectTime);
        dest.writeLong(handshakeTime);
        dest.writeLong(finishTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConnectTiming> CREATOR = new Creator<ConnectTiming>() {
        @Override
        public ConnectTiming createFromParcel(Parcel in) {
            return new ConnectTiming(in);
        }

        @Override
        public ConnectTiming[] newArray(int size) {
            return new ConnectTiming[size];
        }
    };
}
