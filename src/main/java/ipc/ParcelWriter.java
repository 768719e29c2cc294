package ipc;

import android.os.Parcel;
import android.os.Parcelable;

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
}
