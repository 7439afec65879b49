/*
 * Provides two lazily built Gson instances for reading server lists. customGson adds a lenient
 * boolean reader and a deserializer for AllServers2. That deserializer re-parses each object with
 * plainGson, which has no custom adapters, so it does not reach itself again. It then marks
 * premium cities and rebuilds the normal, premium and ads lists so that each entry holds exactly
 * one server. Because customGson's initializer reads plainGson, the first use of customGson also
 * creates plainGson.
 */
package com.miderex.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.model.AllServers2;
import com.miderex.sdk.connection.model.CityWithOneServerVo;
import com.miderex.sdk.connection.model.ServersList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServerListParser {

    /**
     * Created on the first getValue() and reused afterwards, using Kotlin's default synchronized
     * lazy mode.
     */
    public static final Lazy<Gson> plainGson = LazyKt.lazy(() -> new Gson());

    public static final Lazy<Gson> customGson = LazyKt.lazy(() -> {
        GsonBuilder builder = new GsonBuilder();
        // Registered for primitive boolean, so flags written as "true"/"false" strings or as the
        // numbers 0/1 go through BooleanDeserializer.
        builder.registerTypeHierarchyAdapter(boolean.class, new BooleanDeserializer());
        builder.registerTypeHierarchyAdapter(
                AllServers2.class,
                new ServersDeserializer(plainGson.getValue())
        );
        return builder.create();
    });

    /**
     * Maps a JSON value to Boolean. The exact strings "true" and "false" are tried first, then the
     * numbers 1 and 0, and anything else yields null. Matching is case-sensitive, so "TRUE" falls
     * through to the numeric attempt, which fails and gives null.
     */
    public static final class BooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(
                JsonElement json,
                Type typeOfT,
                JsonDeserializationContext context
        ) {
            // Starts as null, so a value that cannot be read as a string, such as an object, skips
            // both string matches instead of ending the method.
            String asString = null;
            try {
                asString = json.getAsString();
            } catch (Exception e) {
                // not readable as a string; falls through to the numeric form
            }

            if ("false".equals(asString)) {
                return false;
            } else if ("true".equals(asString)) {
                return true;
            } else {
                // Example: JSON 1 reads as the string "1" and matches neither word. getAsInt then
                // gives 1, so the result is true. JSON "0" likewise becomes false.
                Integer asInt = null;
                try {
                    asInt = json.getAsInt();
                } catch (Exception e) {
                    // not readable as a number either
                }

                if (asInt != null && asInt == 0) {
                    return false;
                } else if (asInt != null && asInt == 1) {
                    return true;
                } else {
                    // Reached for any other number, such as 2, or for text that is not numeric.
                    return null;
                }
            }
        }
    }

    /**
     * Post-processes server lists after a normal parse. The Gson passed in must not have this
     * adapter registered, because parsing through it would call this method again.
     */
    public static final class ServersDeserializer implements JsonDeserializer<AllServers2> {
        public final Gson originalGson;

        public ServersDeserializer(Gson originalGson) {
            this.originalGson = originalGson;
        }

        @Override
        public AllServers2 deserialize(
                JsonElement json,
                Type typeOfT,
                JsonDeserializationContext context
        ) {
            // Debug message; built but not emitted.
            Function0<String> originalTextMessage = () -> "original text is=" + json.toString();

            // The element is turned back into JSON text and parsed with the adapter-free Gson, so
            // nested booleans here get Gson's default handling rather than BooleanDeserializer.
            AllServers2 newAllServers2 = originalGson.fromJson(
                    json.toString(),
                    new TypeToken<AllServers2>() {}.getType()
            );

            // A JSON null parses to null, which is passed straight back.
            if (newAllServers2 == null) {
                return null;
            }

            // Premium cities are flagged before flattening, so the copies built below read the
            // flag after it has been set.
            List<CityWithOneServerVo> premiumServers = newAllServers2.getPremiumServers();
            if (premiumServers != null) {
                for (CityWithOneServerVo it : premiumServers) {
                    it.setPremium(true);
                }
            }

            // Each city is split into one entry per server.
            List<CityWithOneServerVo> normalServers = newAllServers2.getNormalServers();
            // Stays null when the source list is null, so the result keeps null rather than an
            // empty list. A city whose server list is null adds nothing.
            ArrayList<CityWithOneServerVo> flattenedNormal = null;
            if (normalServers != null) {
                flattenedNormal = new ArrayList<>();
                for (CityWithOneServerVo localCityWithOneServerVo : normalServers) {
                    List<ServersList.Server> serversList = localCityWithOneServerVo.getServersList();
                    if (serversList != null) {
                        for (ServersList.Server it : serversList) {
                            // Example: a city with servers A, B and C becomes three entries. They
                            // share its id, name, nation, abbreviation, speed-test path and
                            // premium flag, and each holds a one-element immutable list.
                            flattenedNormal.add(new CityWithOneServerVo(
                                    localCityWithOneServerVo.getCityId(),
                                    Collections.singletonList(it),
                                    localCityWithOneServerVo.getCityName(),
                                    localCityWithOneServerVo.getNation(),
                                    localCityWithOneServerVo.getAbbreviation(),
                                    localCityWithOneServerVo.getSpeedTestFilePath(),
                                    localCityWithOneServerVo.isPremium()
                            ));
                        }
                    }
                }
            }

            // Reads the same premium list again, now with the flags set, and splits it in the same
            // way.
            List<CityWithOneServerVo> premiumServersToFlatten = newAllServers2.getPremiumServers();
            ArrayList<CityWithOneServerVo> flattenedPremium = null;
            if (premiumServersToFlatten != null) {
                flattenedPremium = new ArrayList<>();
                for (CityWithOneServerVo localCityWithOneServerVo : premiumServersToFlatten) {
                    List<ServersList.Server> serversList = localCityWithOneServerVo.getServersList();
                    if (serversList != null) {
                        for (ServersList.Server it : serversList) {
                            flattenedPremium.add(new CityWithOneServerVo(
                                    localCityWithOneServerVo.getCityId(),
                                    Collections.singletonList(it),
                                    localCityWithOneServerVo.getCityName(),
                                    localCityWithOneServerVo.getNation(),
                                    localCityWithOneServerVo.getAbbreviation(),
                                    localCityWithOneServerVo.getSpeedTestFilePath(),
                                    localCityWithOneServerVo.isPremium()
                            ));
                        }
                    }
                }
            }

            // Ads cities are split in the same way but keep whatever premium flag they were parsed
            // with.
            List<CityWithOneServerVo> adsServers = newAllServers2.getAdsServers();
            ArrayList<CityWithOneServerVo> ads = null;
            if (adsServers != null) {
                ads = new ArrayList<>();
                for (CityWithOneServerVo localCityWithOneServerVo : adsServers) {
                    List<ServersList.Server> serversList = localCityWithOneServerVo.getServersList();
                    if (serversList != null) {
                        for (ServersList.Server it : serversList) {
                            ads.add(new CityWithOneServerVo(
                                    localCityWithOneServerVo.getCityId(),
                                    Collections.singletonList(it),
                                    localCityWithOneServerVo.getCityName(),
                                    localCityWithOneServerVo.getNation(),
                                    localCityWithOneServerVo.getAbbreviation(),
                                    localCityWithOneServerVo.getSpeedTestFilePath(),
                                    localCityWithOneServerVo.isPremium()
                            ));
                        }
                    }
                }
            }

            // Code, port, mcc and time are copied unchanged from the parsed object, and the three
            // lists are replaced by their flattened forms, or by null.
            AllServers2 allServers2 = new AllServers2(
                    newAllServers2.getCode(),
                    newAllServers2.getPort(),
                    flattenedNormal,
                    flattenedPremium,
                    ads,
                    newAllServers2.getMcc(),
                    newAllServers2.getTime()
            );

            // Debug message; built but not emitted.
            Function0<String> resultMessage = () -> "infinite loop? allServers2=" + allServers2;

            return allServers2;
        }
    }
}
