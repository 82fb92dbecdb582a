/*
 * Holds three integers read from a JSON object and carries them as a Parcelable. fromJson sets
 * each value only when its decoded key is present and not JSON null, so missing keys leave the
 * field at 0. writeToParcel and the Parcel constructor use the order startHour, endHour,
 * repeatCount. Only startHour has a getter; the other two values are written through setters and
 * leave only through the parcel and toString.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeWindow implements Parcelable {

    private int startHour;
    private int endHour;
    private int repeatCount;

    public TimeWindow() {
    }

    /**
     * Must read in the same order that writeToParcel writes.
     */
    protected TimeWindow(Parcel in) {
        startHour = in.readInt();
        endHour = in.readInt();
        repeatCount = in.readInt();
    }

    /**
     * Never returns null; on a null input or a parse error it returns whatever was set so far.
     * Example: start key 8 and end key "x" set startHour to 8, then getInt fails on "x", so
     * endHour and repeatCount stay 0.
     */
    public static TimeWindow fromJson(JSONObject jsonObject) {
        String repeat_count = StringDecoder._se_v1("").intern();
        String end_hour = StringDecoder._se_v1("").intern();
        String start_hour = StringDecoder._se_v1("").intern();
        TimeWindow callBackData = new TimeWindow();
        try {
            if (jsonObject != null) {
                // isNull is true both when the key is absent and when it maps to JSON null, so
                // either case skips the getInt call.
                if (!jsonObject.isNull(start_hour)) {
                    // getInt accepts numbers and numeric strings and truncates doubles, so 7.9 or
                    // "7" gives 7; any other value throws JSONException.
                    callBackData.setStartHour(jsonObject.getInt(start_hour));
                }
                if (!jsonObject.isNull(end_hour)) {
                    callBackData.setEndHour(jsonObject.getInt(end_hour));
                }
                if (!jsonObject.isNull(repeat_count)) {
                    callBackData.setRepeatCount(jsonObject.getInt(repeat_count));
                }
            } else {
                // A null object is logged here and yields an all-zero instance.
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return callBackData;
    }

    public static final Creator<TimeWindow> CREATOR = new Creator<TimeWindow>() {
        @Override
        public TimeWindow createFromParcel(Parcel in) {
            return new TimeWindow(in);
        }

        @Override
        public TimeWindow[] newArray(int size) {
            return new TimeWindow[size];
        }
    };

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Labels come from StringDecoder and are joined with the three int values in field order.
        return StringDecoder._se_v1("").intern()
                + startHour + StringDecoder._se_v1("").intern()
                + endHour + StringDecoder._se_v1("").intern()
                + repeatCount + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startHour);
        dest.writeInt(endHour);
        dest.writeInt(repeatCount);
    }
}
