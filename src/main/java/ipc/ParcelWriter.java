package ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zab;

import java.util.ArrayList;

/**
 * Writes request values into a binder Parcel: a presence flag (0 or 1), then the value's own
 * fields.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    public static void write(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }

    /** play-services-base's zab is no Parcelable: its own field, a set, goes as a list. */
    public static void write(Parcel parcel, zab value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeList(new ArrayList<Object>(value.zaa));
    }
}
