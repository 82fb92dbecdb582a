/*
 * Wraps a MessageV3 with a tag, a state code and a retry count so the group can cross Android
 * components as a Parcelable. writeToParcel writes message, tag, state and retryCount in that
 * order, and the Parcel constructor reads them back in the same order, so the two must change
 * together. The public constructor sets only the message, so tag stays null and state and
 * retryCount stay 0 until their setters run.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageStatus implements Parcelable {
    private MessageV3 message;

    private String tag;

    private int state;
    private int retryCount;

    protected MessageStatus(Parcel in) {
        // The nested MessageV3 needs its own class loader to be rebuilt from the parcel.
        message = in.readParcelable(MessageV3.class.getClassLoader());
        tag = in.readString();
        state = in.readInt();
        retryCount = in.readInt();
    }

    public static final Creator<MessageStatus> CREATOR = new Creator<MessageStatus>() {
        @Override
        public MessageStatus createFromParcel(Parcel in) {
            return new MessageStatus(in);
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
        }
    };

    public MessageStatus(MessageV3 message) {
        this.message = message;
    }

    public MessageV3 getMessage() {
        return message;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getState() {
        return state;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Joins decoded labels with the four values; an unset message or tag prints as "null" and
        // the ints print as 0.
        return StringDecoder._se_v1("").intern()
                + message + StringDecoder._se_v1("").intern()
                + tag + "" + StringDecoder._se_v1("").intern()
                + state + "" + StringDecoder._se_v1("").intern()
                + retryCount + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message, flags);
        dest.writeString(tag);
        dest.writeInt(state);
        dest.writeInt(retryCount);
    }
}
