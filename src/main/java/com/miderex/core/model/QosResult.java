/*
 * A proxy measurement that can be sent across processes as a Parcelable. The identity fields come
 * from a ProxyConfig, and the ping, three rates and status come either from a full measurement or
 * are derived from a ping alone. getResult turns the ping into a sort key. The Parcel constructor
 * and writeToParcel must keep one shared field order.
 */
package com.miderex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miderex.core.proxy.ProxyConfig;

/** Result of one proxy measurement (ping, drop/error/TCP-failure rates, status) with the proxy's identity. */
public class QosResult implements Parcelable {
    public String ip;
    public String host;
    public String country;
    public String city;
    public int port;
    public String protocol;
    public int weight;
    /**
     * Boxed so a null can survive the parcel round trip, though both constructors always store
     * non-null values here.
     */
    public Float errorRate;
    public Float dropRate;
    public Float tcpFailRate;
    public Integer ping;
    public Integer status;

    public QosResult(String ip, String host, String country, String city, int port, String protocol, int weight,
                     float errorRate, float dropRate, float tcpFailRate, float ping, int status) {
        this.ip = ip;
        this.host = host;
        this.country = country;
        this.city = city;
        this.port = port;
        this.protocol = protocol;
        this.weight = weight;
        this.errorRate = errorRate;
        this.dropRate = dropRate;
        this.tcpFailRate = tcpFailRate;
        // The float ping is truncated toward zero, so 42.9f is stored as 42 and -0.5f as 0, which
        // no longer counts as unreachable.
        this.ping = (int) ping;
        this.status = status;
    }

    /** A ping-only result: a negative ping means the proxy could not be reached. */
    public QosResult(ProxyConfig proxy, int ping) {
        // Everything except the ping is derived from its sign. For ping -1, all three rates are
        // 1f, status is 0 and ping stays -1. For ping 80, the rates are 0f and status is 1.
        this(proxy.ip, proxy.host, proxy.country, proxy.city, proxy.port, proxy.protocol, proxy.weight,
                ping < 0 ? 1f : 0f, ping < 0 ? 1f : 0f, ping < 0 ? 1f : 0f, ping, ping < 0 ? 0 : 1);
    }

    /**
     * Field order must mirror writeToParcel one for one; the Float and Integer values go through
     * readValue so that nulls are kept.
     */
    protected QosResult(Parcel in) {
        ip = in.readString();
        host = in.readString();
        country = in.readString();
        city = in.readString();
        port = in.readInt();
        protocol = in.readString();
        weight = in.readInt();
        errorRate = (Float) in.readValue(Float.class.getClassLoader());
        dropRate = (Float) in.readValue(Float.class.getClassLoader());
        tcpFailRate = (Float) in.readValue(Float.class.getClassLoader());
        ping = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /** The value results are ordered by: the ping, unreachable (negative) last. */
    public int getResult() {
        // For example, ping 120 gives 120, while -1 or null gives Integer.MAX_VALUE, so an
        // ascending sort puts those after every reachable proxy.
        return ping == null || ping < 0 ? Integer.MAX_VALUE : ping;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(host);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeInt(port);
        dest.writeString(protocol);
        dest.writeInt(weight);
        dest.writeValue(errorRate);
        dest.writeValue(dropRate);
        dest.writeValue(tcpFailRate);
        dest.writeValue(ping);
        dest.writeValue(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this CREATOR, which delegates to the Parcel constructor.
     */
    public static final Creator<QosResult> CREATOR = new Creator<QosResult>() {
        @Override
        public QosResult createFromParcel(Parcel in) {
            return new QosResult(in);
        }

        @Override
        public QosResult[] newArray(int size) {
            return new QosResult[size];
        }
    };
}
