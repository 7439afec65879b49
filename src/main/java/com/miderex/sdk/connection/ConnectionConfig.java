/*
 * Holds the settings for one connection, with Gson field names fixed by @SerializedName and the
 * class marked @Keep for code shrinkers. The constructor is private, so instances come from
 * Builder or from reflection. Builder fills one config, and build() checks that strategy 4 has a
 * nation code and strategy 3 has a city. It then stores the config in
 * ServerCache.connectionConfigCache and saves its JSON in shared preferences under
 * "currentConnectionConfig". Finally it passes any proxy host mode to ServerCache.setAnchor.
 */
package com.miderex.sdk.connection;

import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.miderex.sdk.connection.model.AllServers2;
import com.miderex.sdk.exposed.model.Server;

import app.connection.ConnectionConfigTypeToken2;
import app.connection.ServerCache;
import app.connection.storage.AppMemory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@Keep
public final class ConnectionConfig {

    private ConnectionConfig() {
    }

    /**
     * The defaults below are the values a new config starts with before any Builder call. build()
     * always overwrites connectStrategy.
     */
    @SerializedName("strategy")
    private int connectStrategy = 1;

    @SerializedName("dropRate")
    private float dropRate = 0.95f;

    @SerializedName("errorRate")
    private float errorRate = 0.15f;

    @SerializedName("tcpFailRate")
    private float tcpFailRate = 0.95f;

    /**
     * Starts as an empty list, and Builder.hostList appends to this same list rather than
     * replacing it.
     */
    @SerializedName("hostList")
    private ArrayList<String> hostList = new ArrayList<>();

    /**
     * Changed only by Builder.isPremium, and only when cached server data has at least one premium
     * city; otherwise it stays false.
     */
    @SerializedName("isPremium")
    private boolean isPremium;

    @SerializedName("nation")
    private String nationCode;

    @SerializedName("cityId")
    private Integer cityId;

    @SerializedName("proxyHostMode")
    private Integer proxyHostMode;

    public final Integer getCityId() {
        return cityId;
    }

    public final int getConnectStrategy() {
        return connectStrategy;
    }

    public final float getDropRate() {
        return dropRate;
    }

    public final float getErrorRate() {
        return errorRate;
    }

    public final ArrayList<String> getHostList() {
        return hostList;
    }

    public final String getNationCode() {
        return nationCode;
    }

    public final Integer getProxyHostMode() {
        return proxyHostMode;
    }

    public final float getTcpFailRate() {
        return tcpFailRate;
    }

    public final boolean isPremium() {
        return isPremium;
    }

    public final void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public final void setConnectStrategy(int connectStrategy) {
        this.connectStrategy = connectStrategy;
    }

    public final void setDropRate(float dropRate) {
        this.dropRate = dropRate;
    }

    public final void setErrorRate(float errorRate) {
        this.errorRate = errorRate;
    }

    public final void setHostList(ArrayList<String> hostList) {
        this.hostList = hostList;
    }

    public final void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public final void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public final void setProxyHostMode(Integer proxyHostMode) {
        this.proxyHostMode = proxyHostMode;
    }

    public final void setTcpFailRate(float tcpFailRate) {
        this.tcpFailRate = tcpFailRate;
    }

    /**
     * Wraps one ConnectionConfig created at construction. Every setter changes that config, and
     * build() returns that same instance. Building twice therefore gives the same object, and
     * calls made after build() change a config that has already been returned.
     */
    @Keep
    public static final class Builder {
        private final ConnectionConfig config;
        /**
         * Kept apart from the config and written into it only in build(); the no-argument
         * constructor uses 1.
         */
        private final int connectStrategy;

        public Builder() {
            this(1);
        }

        public Builder(int connectStrategy) {
            this.connectStrategy = connectStrategy;

            this.config = new ConnectionConfig();
        }

        public final ConnectionConfig build() {
            config.setConnectStrategy(connectStrategy);

            if (connectStrategy == 4) {
                CharSequence nationCode;
                nationCode = config.getNationCode();

                // Strategy 4 needs a nation code set through either country method; an empty
                // string also fails.
                if ((nationCode == null || nationCode.length() == 0) == true) {
                    throw new IllegalArgumentException("please call Builder.country() first!");
                }
            }

            // These checks run before anything is stored, so a rejected config is neither cached
            // nor saved.
            if (connectStrategy == 3 && config.getCityId() == null) {
                throw new IllegalArgumentException("please call Builder.city() first!");
            }

            ServerCache instance = ServerCache.INSTANCE;

            ConnectionConfig config = this.config;

            ServerCache.connectionConfigCache = config;

            String configString = ServerCache.gsonLazy.getValue().toJson(config, new ConnectionConfigTypeToken2().getType());

            // Creates the shared AppMemory instance on first use, checking again inside the lock
            // before creating it.
            if (AppMemory.instance == null) {
                synchronized (AppMemory.class) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = new AppMemory();
                    }
                }
            }
            AppMemory memory = AppMemory.instance;
            SharedPreferences.Editor edit =
                    memory.getSharedPreferences().edit();

            SharedPreferences.Editor updated = null;

            if (edit != null) {
                updated = edit.putString("currentConnectionConfig", configString);
            }

            if (updated != null) {
                // apply() queues the write in the background without waiting for it to reach disk.
                updated.apply();
            }

            Integer proxyHostMode = config.getProxyHostMode();

            // Only a mode set through proxyHostMode() reaches setAnchor; otherwise the anchor is
            // left as it was.
            if (proxyHostMode != null) {
                instance.setAnchor(proxyHostMode);
            }

            return config;
        }

        public final Builder city(int cityId) {
            config.setCityId(cityId);

            return this;
        }

        public final Builder city(Server server) {
            config.setCityId(server.getCityId());

            return this;
        }

        public final Builder country(Server server) {
            ConnectionConfig config = this.config;

            // Unlike country(String), this path checks only that the abbreviation is present, not
            // its length.
            String abbreviation = server.getAbbreviation();

            if (abbreviation == null) {
                throw new IllegalArgumentException("server did not contains argument abbreviation");
            }

            config.setNationCode(abbreviation);

            return this;
        }

        public final Builder country(String nationAbbreviation) {
            // Exactly two characters are required: "US" passes, while "USA" or "" throws. The
            // characters themselves are not checked.
            if (nationAbbreviation.length() != 2) {
                throw new IllegalArgumentException("nation abbreviation code must be 2 letters");
            }

            config.setNationCode(nationAbbreviation);

            return this;
        }

        /**
         * Appends hosts not already in the config's list and keeps the existing order, so current
         * [a] plus [a, b] gives [a, b]. Presence is checked only against the config, so [b, b]
         * with b absent adds b twice.
         */
        public final Builder hostList(ArrayList<String> newHostList) {
            Collection collection = new ArrayList();

            Iterator iterator = newHostList.iterator();

            while (iterator.hasNext()) {
                Object next = iterator.next();

                String host = (String) next;

                if (!config.getHostList().contains(host)) {
                    collection.add(next);
                }
            }

            config.getHostList().addAll(collection);

            return this;
        }

        public final Builder isPremium(boolean premium) {
            ServerCache instance = ServerCache.INSTANCE;

            AllServers2 allServers = instance.getAllServers();

            // Applied only when cached server data exists and its premium list is non-empty;
            // otherwise the call is ignored and the previous value stays.
            if (allServers != null) {
                Collection premiumServers = allServers.getPremiumServers();

                if (premiumServers == null) {
                } else if (premiumServers.isEmpty()) {
                } else {
                    config.setPremium(premium);
                }
            }

            return this;
        }

        /**
         * Sets all three rates at once without range checks, so any float, including a negative
         * one, is stored as given.
         */
        public final Builder passRateConfig(float dropRate, float errorRate, float tcpFailRate) {
            config.setDropRate(dropRate);

            config.setErrorRate(errorRate);

            config.setTcpFailRate(tcpFailRate);

            return this;
        }

        public final Builder proxyHostMode(int proxyHostMode) {
            config.setProxyHostMode(proxyHostMode);

            return this;
        }
    }
}
