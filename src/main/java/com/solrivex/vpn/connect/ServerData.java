/*
 * Plain mutable record for one server entry. Every field keeps its default (null, 0 or false)
 * until its setter runs, and no setter validates its input. Several alias getters read the same
 * field, so one setter can change many views at once. For example, setToken changes getName,
 * getCityName and getGroupName together.
 */
package com.solrivex.vpn.connect;

public final class ServerData {
    private String address;
    private String country;
    private boolean enabled;
    private String host;
    private int port;
    /**
     * Read by ConnectData as the key into the ping cache, where 0 means no lookup is made, and
     * exposed as getId.
     */
    private int priority;
    private String region;
    private String token;

    public final String getHost() {
        return host;
    }

    public final int getPort() {
        return port;
    }

    public final String getToken() {
        return token;
    }

    public final String getAddress() {
        return address;
    }

    public final String getRegion() {
        return region;
    }

    public final String getCountry() {
        return country;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Names the screens use: name/cityName for token (the city), countryCode/flag for host (the
     * country code), nation for region, id for priority (the server id), starred/premium/preferred
     * and enabled (Kotlin's property name) for enabled, groupName for token.
     */
    public final String getName() {
        return token;
    }

    public final String getCityName() {
        return token;
    }

    public final String getGroupName() {
        return token;
    }

    public final String getCountryCode() {
        return host;
    }

    public final String getFlag() {
        return host;
    }

    public final String getNation() {
        return region;
    }

    /**
     * Boxes the int priority, so the result is never null. It is 0 while unset.
     */
    public final Integer getId() {
        return priority;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * isStarred, isPremium and isPreferred all read the single enabled flag, so they can never
     * differ from each other or from isEnabled.
     */
    public final boolean isStarred() {
        return enabled;
    }

    public final boolean isPremium() {
        return enabled;
    }

    public final boolean isPreferred() {
        return enabled;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }
}
