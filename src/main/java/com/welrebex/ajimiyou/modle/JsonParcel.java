/*
 * Serves as the base for beans that cross screens: writeToParcel stores the whole object as one
 * Gson JSON string, and creator builds the matching CREATOR that reads that string back as a given
 * class.
 */
package com.welrebex.ajimiyou.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * A bean passed between screens as its JSON text.
 */
public abstract class JsonParcel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serializes the runtime class, so subclass fields are included.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * type must be the concrete subclass, since Gson instantiates it when parsing.
     */
    static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return new Gson().fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Array.newInstance makes a real array of the runtime type, so the unchecked cast
                // holds.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
