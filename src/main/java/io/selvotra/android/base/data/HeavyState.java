package io.selvotra.android.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder whose value is kept only in memory; the value is transient and never written to the parcel.
 */

public class HeavyState<T> implements Parcelable {

    /**
     * writeToParcel writes nothing, so after a parcel round trip the value is null.
     */
    private transient T value;

    public HeavyState(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing to do here
    }

    /**
     * Nothing is read from the parcel, so an instance made here always holds null.
     */
    protected HeavyState(Parcel in) {
        // Nothing to do here
    }

    public static final Creator<HeavyState> CREATOR = new Creator<HeavyState>() {
        @Override
        public HeavyState createFromParcel(Parcel in) {
            return new HeavyState(in);
        }

        @Override
        public HeavyState[] newArray(int size) {
            return new HeavyState[size];
        }
    };
}
