/*
 * Rebuilds Poi objects from a Parcel through the Poi(Parcel) constructor and makes empty Poi
 * arrays for the Parcelable framework.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PoiCreator implements Parcelable.Creator
{

    public final Object createFromParcel(final Parcel source)
    {
        return new Poi(source);
    }

    public final Object[] newArray(final int size)
    {
        return new Poi[size];
    }

}
