/*
 * A connection report record that crosses process boundaries as a Parcelable: a session id string
 * plus five nullable Integer fields. writeToParcel and the Parcel constructor walk the fields in
 * the same fixed order, and CREATOR is the hook Android uses to rebuild instances from a Parcel.
 */
package com.miderex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The connection's report record, sent with a connect and echoed back with traffic updates. */
public class NetworkEvent implements Parcelable {
    public String sessionId;
    /**
     * Boxed rather than int, so each can be null; writeValue and readValue carry that null across
     * the parcel unchanged.
     */
    public Integer auto;
    public Integer countryCode;
    public Integer cityId;
    public Integer vpsId;
    public Integer tries;

    public NetworkEvent(String sessionId, Integer auto, Integer countryCode, Integer cityId, Integer vpsId, Integer tries) {
        this.sessionId = sessionId;
        this.auto = auto;
        this.countryCode = countryCode;
        this.cityId = cityId;
        this.vpsId = vpsId;
        this.tries = tries;
    }

    /**
     * Reads must match writeToParcel's order exactly, the string first and then the five values,
     * or every later field takes the wrong value.
     */
    protected NetworkEvent(Parcel in) {
        sessionId = in.readString();
        // readValue returns Object, so each result is cast back to Integer; a written null comes
        // back as null.
        auto = (Integer) in.readValue(Integer.class.getClassLoader());
        countryCode = (Integer) in.readValue(Integer.class.getClassLoader());
        cityId = (Integer) in.readValue(Integer.class.getClassLoader());
        vpsId = (Integer) in.readValue(Integer.class.getClassLoader());
        tries = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeValue(auto);
        dest.writeValue(countryCode);
        dest.writeValue(cityId);
        dest.writeValue(vpsId);
        dest.writeValue(tries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NetworkEvent> CREATOR = new Creator<NetworkEvent>() {
        @Override
        public NetworkEvent createFromParcel(Parcel in) {
            return new NetworkEvent(in);
        }

        @Override
        public NetworkEvent[] newArray(int size) {
            return new NetworkEvent[size];
        }
    };
}
