/*
 * A mutable proxy profile with public fields that callers fill directly or through the host and
 * port constructor. It carries connection settings, location and list metadata, and plugin flags
 * with option strings. writeToParcel and the Parcel constructor serialise all 23 fields in one
 * shared order. Primitive booleans travel as 1 or 0 ints, and the boxed priority and premium
 * travel through writeValue so null survives. The accessors in two naming styles only return the
 * stored fields.
 */
package com.miderex.core.proxy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One proxy server profile (host, port, password, cipher method, plugin options) with its list
 * metadata. Read from the decoded server config JSON and sent across the binder as a Parcelable.
 */
public class ProxyConfig implements Parcelable {
    public int id;
    public String host;
    public int port;
    public String password;
    public String method;
    public String ip;
    public String country;
    public String city;
    public String region;
    public String abbreviation;
    public String protocol;
    public int weight;
    public int cityId;
    public int serverId;
    /**
     * Boxed so that an absent value stays null; isPremium reads a null premium as false.
     */
    public Integer priority;
    public Boolean premium;
    /**
     * The primitive flags default to false and are parcelled as ints rather than boxed values.
     */
    public boolean isAdsServer;
    public boolean isNormal;
    public boolean useOFlag;
    public boolean useFfPlugin;
    public String ffPluginOptions;
    public boolean useVvPlugin;
    public String vvPluginOptions;

    /**
     * All fields keep their Java defaults (0, false or null) until a caller sets the public
     * fields.
     */
    public ProxyConfig() {
    }

    /**
     * Only host and port are set, so priority is null and isPremium returns false.
     */
    public ProxyConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * The 23 reads must follow writeToParcel field for field; inserting or reordering one field
     * shifts every later value.
     */
    protected ProxyConfig(Parcel in) {
        id = in.readInt();
        host = in.readString();
        port = in.readInt();
        password = in.readString();
        method = in.readString();
        ip = in.readString();
        country = in.readString();
        city = in.readString();
        region = in.readString();
        abbreviation = in.readString();
        protocol = in.readString();
        weight = in.readInt();
        cityId = in.readInt();
        serverId = in.readInt();
        priority = (Integer) in.readValue(Integer.class.getClassLoader());
        premium = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel writes.
        isAdsServer = in.readInt() != 0;
        isNormal = in.readInt() != 0;
        useOFlag = in.readInt() != 0;
        useFfPlugin = in.readInt() != 0;
        ffPluginOptions = in.readString();
        useVvPlugin = in.readInt() != 0;
        vvPluginOptions = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(password);
        dest.writeString(method);
        dest.writeString(ip);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(abbreviation);
        dest.writeString(protocol);
        dest.writeInt(weight);
        dest.writeInt(cityId);
        dest.writeInt(serverId);
        // writeValue writes a type tag before the value, so a null priority or premium comes back
        // as null and not as 0 or false.
        dest.writeValue(priority);
        dest.writeValue(premium);
        dest.writeInt(isAdsServer ? 1 : 0);
        dest.writeInt(isNormal ? 1 : 0);
        dest.writeInt(useOFlag ? 1 : 0);
        dest.writeInt(useFfPlugin ? 1 : 0);
        dest.writeString(ffPluginOptions);
        dest.writeInt(useVvPlugin ? 1 : 0);
        dest.writeString(vvPluginOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProxyConfig> CREATOR = new Creator<ProxyConfig>() {
        @Override
        public ProxyConfig createFromParcel(Parcel in) {
            return new ProxyConfig(in);
        }

        @Override
        public ProxyConfig[] newArray(int size) {
            return new ProxyConfig[size];
        }
    };

    /**
     * Both accessor styles return the same fields directly; getAddress gives host even when ip is
     * set.
     */
    public String host() { return host; }
    public int port() { return port; }
    public String ip() { return ip; }
    public String country() { return country; }
    public String city() { return city; }
    public String getHost() { return host; }
    /** The server's address: its host. */
    public String getAddress() { return host; }
    public int getPort() { return port; }
    public String getPassword() { return password; }
    public String getMethod() { return method; }
    /**
     * Unboxes safely: a null premium gives false, and only Boolean true gives true.
     */
    public boolean isPremium() { return premium != null && premium; }

    @Override
    public String toString() {
        // Only id, host, port, country and city appear; password, method and the plugin options
        // are left out of the text.
        return "ProxyConfig(id=" + id + ", host=" + host + ", port=" + port + ", country=" + country + ", city=" + city + ")";
    }
}
