package app.setid;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

import com.google.android.gms.appset.zza;

public final class StringPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = ParcelReader.readString(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                second = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zza(first, second);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zza[size];
    }
}
