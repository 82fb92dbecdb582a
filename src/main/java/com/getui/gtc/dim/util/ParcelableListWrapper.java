/*
 * Carries a list of Parcelables across a Parcel by writing the first item's class name ahead of
 * the typed list; reading loads that class by name and uses its static Creator field to rebuild
 * every item. The string must stay before the list in both directions.
 */
package com.getui.gtc.dim.util;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H5f363417;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableListWrapper implements Parcelable {
    List<Parcelable> items;
    private String className;

    protected ParcelableListWrapper(Parcel in) {
        try {
            className = in.readString();
            Class clazz = Class.forName(className);
            // The field is read statically via get(null), and setAccessible lets a non-public
            // field be read.
            Field creatorField = clazz.getDeclaredField(H5f363417._se_v1("").intern());
            creatorField.setAccessible(true);
            items = new ArrayList<Parcelable>();
            Creator creator = (Creator) creatorField.get(null);
            in.readTypedList((List) items, creator);
        } catch (Throwable e) {
            throw new BadParcelableException(String.valueOf(e));
        }
    }

    public ParcelableListWrapper(List<Parcelable> items) {
        try {
            this.items = items;
            // An empty list makes get(0) throw; that is only logged, and className stays null.
            className = items.get(0).getClass().getName();
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeTypedList((List) items);
    }

    public static final Parcelable.Creator<ParcelableListWrapper> CREATOR = new Parcelable.Creator<ParcelableListWrapper>() {
        @Override
        public ParcelableListWrapper createFromParcel(Parcel in) {
            return new ParcelableListWrapper(in);
        }

        @Override
        public ParcelableListWrapper[] newArray(int size) {
            return new ParcelableListWrapper[size];
        }
    };
}
